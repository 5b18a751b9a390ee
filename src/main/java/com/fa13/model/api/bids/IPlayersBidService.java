/*
 * Bid service specialised to PlayerBid, adding no members of its own.
 */
package com.fa13.model.api.bids;

import com.fa13.model.PlayerBid;

public interface IPlayersBidService extends IBaseTeamBidService<PlayerBid> {

}
