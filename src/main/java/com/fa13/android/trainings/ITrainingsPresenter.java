/*
 * Contract for the presenter of the whole trainings screen. It holds the TrainingForm being
 * edited, keeps the UI and the model in step, and saves, opens or sends that form to the server.
 */
package com.fa13.android.trainings;

import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.model.training.TrainingForm;

public interface ITrainingsPresenter extends IHasUiModelBinding, IMvpPresenter<ITrainingsView> {
    TrainingForm getTrainingForm();

    void setTrainingForm(TrainingForm trainingForm);

    void saveTrainings();

    void sendTrainingsToServer();

    void openTrainings();
}
