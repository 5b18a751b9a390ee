/*
 * Bid service specialised to ClubBid, adding no members of its own.
 */
package com.fa13.model.api.bids;

import com.fa13.model.ClubBid;

public interface IClubBidService extends IBaseTeamBidService<ClubBid> {

}
