/*
 * Contract for the presenter behind one player's training card. It receives the player training,
 * the whole training form and the training resources, then binds to the card view and fills its
 * widgets from that model. It also resets one or all trainings, reacts to point changes and passes
 * changes on to a registered listener.
 */
package com.fa13.android.trainings;

import com.fa13.android.api.IMvpPresenter;
import com.fa13.model.Player;
import com.fa13.model.training.PlayerTraining;
import com.fa13.model.training.TrainingForm;

public interface ITrainingCardPresenter extends IMvpPresenter<ITrainingCardView> {
    @Override
    void bindView();

    void fillUiFromModel();

    void resetPlayerTraining();

    void resetAllTrainings();

    void onTrainingPointChanged();

    void setOnPlayerTrainingChanged(TrainingCardFragment.IOnPlayerTrainingChanged onPlayerTrainingChanged);

    @Override
    void unbindView();

    PlayerTraining getPlayerTraining();

    void updateFitness(Player player);

    void setPlayerTraining(PlayerTraining playerTraining);

    void setTrainingForm(TrainingForm trainingForm);

    void setTrainingResources(TrainingResources trainingSource);
}
