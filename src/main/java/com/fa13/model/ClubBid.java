package com.fa13.model;

/**
 * A club bid; only named as a bid service type so far.
 */
public class ClubBid {
}
