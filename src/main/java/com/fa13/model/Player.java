package com.fa13.model;

import java.io.Serializable;

public class Player implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int number;
	private String name;
	private PlayerAmplua position;
	private int age;
	private int talent;
	private int experience;
	private int strength;
	private int fitness;
	private int morale;
	private int shooting;
	private int passing;
	private int cross;
	private int dribbling;
	private int tackling;
	private int speed;
	private int stamina;
	private int heading;
	private int reflexes;
	private int handling;
	private int teamwork;
	private int price;
	private int disqualification;
	private int yellowCards;

	public Player(int id, int number, String name, PlayerAmplua position, int age, int talent, int experience,
			int strength, int fitness, int morale, int shooting, int passing, int cross, int dribbling, int tackling,
			int speed, int stamina, int heading, int reflexes, int handling, int teamwork, int price,
			int disqualification, int yellowCards) {
		this.id = id;
		this.number = number;
		this.name = name;
		this.position = position;
		this.age = age;
		this.talent = talent;
		this.experience = experience;
		this.strength = strength;
		this.fitness = fitness;
		this.morale = morale;
		this.shooting = shooting;
		this.passing = passing;
		this.cross = cross;
		this.dribbling = dribbling;
		this.tackling = tackling;
		this.speed = speed;
		this.stamina = stamina;
		this.heading = heading;
		this.reflexes = reflexes;
		this.handling = handling;
		this.teamwork = teamwork;
		this.price = price;
		this.disqualification = disqualification;
		this.yellowCards = yellowCards;
	}

	/**
	 * A player with only a number and a name (no position), e.g. the "nobody" entry of the lists.
	 */
	public static Player newInstance(int number, String name) {
		return new Player(0, number, name, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	public int getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	/**
	 * The position the all file gives the player; getPosition returns the same one.
	 */
	public PlayerAmplua getOriginalPosition() {
		return position;
	}

	public PlayerAmplua getPosition() {
		return position;
	}

	public int getAge() {
		return age;
	}

	public int getTalent() {
		return talent;
	}

	public int getExperience() {
		return experience;
	}

	public int getStrength() {
		return strength;
	}

	public int getFitness() {
		return fitness;
	}

	/**
	 * Fitness after the given rest days: each day restores 5 points, up to 100.
	 */
	public int getFitness(int daysRest) {
		return Math.min(100, fitness + 5 * daysRest);
	}

	/**
	 * Strength scaled by the fitness after the rest days, plus 10% at home. Example: strength 80,
	 * fitness 90, no rest, at home gives 79.2.
	 */
	public double getRealStrength(boolean homeBonus, int daysRest) {
		return strength * getFitness(daysRest) / 100.0 * (homeBonus ? 1.1 : 1.0);
	}

	public int getMorale() {
		return morale;
	}

	public int getShooting() {
		return shooting;
	}

	public int getPassing() {
		return passing;
	}

	public int getCross() {
		return cross;
	}

	public int getDribbling() {
		return dribbling;
	}

	public int getTackling() {
		return tackling;
	}

	public int getSpeed() {
		return speed;
	}

	public int getStamina() {
		return stamina;
	}

	public int getHeading() {
		return heading;
	}

	public int getReflexes() {
		return reflexes;
	}

	public int getHandling() {
		return handling;
	}

	public int getTeamwork() {
		return teamwork;
	}

	public int getPrice() {
		return price;
	}

	public int getDisqualification() {
		return disqualification;
	}

	public int getYellowCards() {
		return yellowCards;
	}

	/**
	 * The name, as the player spinners show it.
	 */
	@Override
	public String toString() {
		return name;
	}
}
