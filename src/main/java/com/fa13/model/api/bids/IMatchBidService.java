/*
 * Bid service specialised to GameForm, adding no members of its own.
 */
package com.fa13.model.api.bids;

import com.fa13.model.game.GameForm;

public interface IMatchBidService extends IBaseTeamBidService<GameForm> {

}
