/*
 * Generic bid contract: read all bids with credentials, save one bid and get back a status, or
 * read one bid by login.
 */
package com.fa13.model.api.bids;

import com.fa13.model.api.AndroidDefenseInfo;

import java.util.List;

public interface IBaseTeamBidService<T> {

	List<T> readAllBids(String login, String password);

	BidSaveStatus saveBid(String manager, AndroidDefenseInfo androidDefenseInfo, T wrapper);

	T readBid(String login);
}
