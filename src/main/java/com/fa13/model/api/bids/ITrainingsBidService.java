/*
 * Bid service specialised to TrainingForm, adding no members of its own.
 */
package com.fa13.model.api.bids;

import com.fa13.model.training.TrainingForm;

public interface ITrainingsBidService extends IBaseTeamBidService<TrainingForm> {

}
