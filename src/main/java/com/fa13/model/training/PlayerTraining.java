/*
 * Carries one player's part of a training bid as a mutable bean, and TrainingForm holds a list of
 * these. The constructor takes every value except playerId, which stays 0 until setPlayerId is
 * called. number has no setter, so it is fixed once built. The points and the two finance values
 * are plain ints with no range checks.
 */
package com.fa13.model.training;

import java.io.Serializable;

/**
 * One player's training: the points given to each skill and to fitness, and the morale and
 * fitness awards.
 */
public class PlayerTraining implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The only field without a setter, so the shirt number can change only by building a new
	 * instance.
	 */
	private int number;
	/**
	 * Not a constructor argument. It defaults to 0 and is unrelated to number until a caller sets
	 * it.
	 */
	private int playerId;
	/**
	 * Eleven point fields follow, one per skill plus fitness. None is bounded here, so negative or
	 * oversized values pass through unchanged.
	 */
	private int shootingPoints;
	private int passingPoints;
	private int crossPoints;
	private int dribblingPoints;
	private int tacklingPoints;
	private int speedPoints;
	private int staminaPoints;
	private int headingPoints;
	private int reflexesPoints;
	private int handlingPoints;
	private int fitnessPoints;
	private int moraleFinance;
	private int fitnessFinance;

	/**
	 * The values in the order of the training file line.
	 */
	public PlayerTraining(int number, int shootingPoints, int passingPoints, int crossPoints, int dribblingPoints,
			int tacklingPoints, int speedPoints, int staminaPoints, int headingPoints, int reflexesPoints,
			int handlingPoints, int fitnessPoints, int moraleFinance, int fitnessFinance) {
		// Assigns strictly in parameter order. Every argument is an int, so a swapped pair still
		// compiles, and callers must follow the order exactly.
		this.number = number;
		this.shootingPoints = shootingPoints;
		this.passingPoints = passingPoints;
		this.crossPoints = crossPoints;
		this.dribblingPoints = dribblingPoints;
		this.tacklingPoints = tacklingPoints;
		this.speedPoints = speedPoints;
		this.staminaPoints = staminaPoints;
		this.headingPoints = headingPoints;
		this.reflexesPoints = reflexesPoints;
		this.handlingPoints = handlingPoints;
		this.fitnessPoints = fitnessPoints;
		this.moraleFinance = moraleFinance;
		this.fitnessFinance = fitnessFinance;
	}

	public int getNumber() {
		return number;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getShootingPoints() {
		return shootingPoints;
	}

	public void setShootingPoints(int shootingPoints) {
		this.shootingPoints = shootingPoints;
	}

	public int getPassingPoints() {
		return passingPoints;
	}

	public void setPassingPoints(int passingPoints) {
		this.passingPoints = passingPoints;
	}

	public int getCrossPoints() {
		return crossPoints;
	}

	public void setCrossPoints(int crossPoints) {
		this.crossPoints = crossPoints;
	}

	public int getDribblingPoints() {
		return dribblingPoints;
	}

	public void setDribblingPoints(int dribblingPoints) {
		this.dribblingPoints = dribblingPoints;
	}

	public int getTacklingPoints() {
		return tacklingPoints;
	}

	public void setTacklingPoints(int tacklingPoints) {
		this.tacklingPoints = tacklingPoints;
	}

	public int getSpeedPoints() {
		return speedPoints;
	}

	public void setSpeedPoints(int speedPoints) {
		this.speedPoints = speedPoints;
	}

	public int getStaminaPoints() {
		return staminaPoints;
	}

	public void setStaminaPoints(int staminaPoints) {
		this.staminaPoints = staminaPoints;
	}

	public int getHeadingPoints() {
		return headingPoints;
	}

	public void setHeadingPoints(int headingPoints) {
		this.headingPoints = headingPoints;
	}

	public int getReflexesPoints() {
		return reflexesPoints;
	}

	public void setReflexesPoints(int reflexesPoints) {
		this.reflexesPoints = reflexesPoints;
	}

	public int getHandlingPoints() {
		return handlingPoints;
	}

	public void setHandlingPoints(int handlingPoints) {
		this.handlingPoints = handlingPoints;
	}

	public int getFitnessPoints() {
		return fitnessPoints;
	}

	public void setFitnessPoints(int fitnessPoints) {
		this.fitnessPoints = fitnessPoints;
	}

	public int getMoraleFinance() {
		return moraleFinance;
	}

	public void setMoraleFinance(int moraleFinance) {
		this.moraleFinance = moraleFinance;
	}

	public int getFitnessFinance() {
		return fitnessFinance;
	}

	public void setFitnessFinance(int fitnessFinance) {
		this.fitnessFinance = fitnessFinance;
	}
}
