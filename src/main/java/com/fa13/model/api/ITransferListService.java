/*
 * Bid service specialised to TransferBid, adding no members of its own.
 */
package com.fa13.model.api;

import com.fa13.model.TransferBid;
import com.fa13.model.api.bids.IBaseTeamBidService;

public interface ITransferListService extends IBaseTeamBidService<TransferBid> {

}
