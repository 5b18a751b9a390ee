package com.fa13.model;

/**
 * A transfer bid; only named as a bid service type so far.
 */
public class TransferBid {
}
