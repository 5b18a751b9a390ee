/*
 * Holds one player's place and orders in a scheme as a mutable bean; GameForm keeps eleven of them
 * as the first team, and PlayerSubstitution extends it for substitutes. The line and side are not
 * stored but derived in getAmplua from the mean of the defence and attack coordinates, unless the
 * goalkeeper flag is set. The six roles used here and their assistants share one int of bit flags.
 * The paired is/set methods read and change those flags through hasRole and setRole, while
 * setSpecialRole replaces them all at once. copyFrom and the copy constructor duplicate every
 * field, and validatePersonalSettings puts back the three enum defaults.
 */
package com.fa13.model.game;

import com.fa13.model.PlayerAmplua;

import java.io.Serializable;

/**
 * A player's place in a scheme: shirt number, defence, attack and free-kick coordinates (X 0..600
 * from the own goal, Y 0..450 from the left touchline), special roles and personal settings.
 */
public class PlayerPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	private int number;
	private int defenceX;
	private int defenceY;
	private int attackX;
	private int attackY;
	private int freekickX;
	private int freekickY;
	/**
	 * SpecialRole bit flags: each role's code, and its assistant code for the assistant.
	 */
	private int specialRole;
	private int penaltyOrder;
	private boolean longShot;
	/**
	 * These three defaults are the same values that validatePersonalSettings restores when one of
	 * these fields has become null.
	 */
	private FreekickAction actOnFreekick = FreekickAction.FK_DEFAULT;
	private boolean fantasista;
	private boolean dispatcher;
	private int personalDefence;
	private boolean pressing;
	private boolean keepBall;
	private boolean defenderAttack;
	private Hardness hardness = Hardness.DEFAULT;
	private PassingStyle passingStyle = PassingStyle.PS_BOTH;
	/**
	 * When true, getAmplua returns GK whatever the coordinates. Only the 20-argument constructor,
	 * copyFrom and setGoalkeeper change it.
	 */
	private boolean goalkeeper;

	public PlayerPosition() {
	}

	/**
	 * Shares copyFrom with PlayerSubstitution's copy. A null source throws NullPointerException at
	 * the first field read.
	 */
	public PlayerPosition(PlayerPosition source) {
		copyFrom(source);
	}

	public PlayerPosition(int defenceX, int defenceY, int attackX, int attackY, int freekickX, int freekickY,
			int number, int specialRole, int penaltyOrder, boolean longShot, FreekickAction actOnFreekick,
			boolean fantasista, boolean dispatcher, int personalDefence, boolean pressing, boolean keepBall,
			boolean defenderAttack, Hardness hardness, PassingStyle passingStyle) {
		// Delegates with goalkeeper false, so positions built this way always get their amplua
		// from their coordinates.
		this(defenceX, defenceY, attackX, attackY, freekickX, freekickY, number, specialRole, penaltyOrder, longShot,
				actOnFreekick, fantasista, dispatcher, personalDefence, pressing, keepBall, defenderAttack, hardness,
				passingStyle, false);
	}

	/**
	 * Stores each argument as given, null enums included. There is no range check on coordinates,
	 * numbers or flags.
	 */
	public PlayerPosition(int defenceX, int defenceY, int attackX, int attackY, int freekickX, int freekickY,
			int number, int specialRole, int penaltyOrder, boolean longShot, FreekickAction actOnFreekick,
			boolean fantasista, boolean dispatcher, int personalDefence, boolean pressing, boolean keepBall,
			boolean defenderAttack, Hardness hardness, PassingStyle passingStyle, boolean goalkeeper) {
		this.defenceX = defenceX;
		this.defenceY = defenceY;
		this.attackX = attackX;
		this.attackY = attackY;
		this.freekickX = freekickX;
		this.freekickY = freekickY;
		this.number = number;
		this.specialRole = specialRole;
		this.penaltyOrder = penaltyOrder;
		this.longShot = longShot;
		this.actOnFreekick = actOnFreekick;
		this.fantasista = fantasista;
		this.dispatcher = dispatcher;
		this.personalDefence = personalDefence;
		this.pressing = pressing;
		this.keepBall = keepBall;
		this.defenderAttack = defenderAttack;
		this.hardness = hardness;
		this.passingStyle = passingStyle;
		this.goalkeeper = goalkeeper;
	}

	/**
	 * Copies all twenty fields one by one. A field added to the class must be added here too, or
	 * copies silently lose it. PlayerSubstitution.copyFrom calls this before copying its own
	 * fields.
	 */
	protected void copyFrom(PlayerPosition source) {
		this.defenceX = source.defenceX;
		this.defenceY = source.defenceY;
		this.attackX = source.attackX;
		this.attackY = source.attackY;
		this.freekickX = source.freekickX;
		this.freekickY = source.freekickY;
		this.number = source.number;
		this.specialRole = source.specialRole;
		this.penaltyOrder = source.penaltyOrder;
		this.longShot = source.longShot;
		this.actOnFreekick = source.actOnFreekick;
		this.fantasista = source.fantasista;
		this.dispatcher = source.dispatcher;
		this.personalDefence = source.personalDefence;
		this.pressing = source.pressing;
		this.keepBall = source.keepBall;
		this.defenderAttack = source.defenderAttack;
		this.hardness = source.hardness;
		this.passingStyle = source.passingStyle;
		this.goalkeeper = source.goalkeeper;
	}

	/**
	 * Worked out from the place: the goalkeeper flag gives GK; otherwise the mean of defence and
	 * attack X picks the line by thirds of the pitch (below 200 defence, below 400 midfield, else
	 * forward) and the mean Y the side (below 150 left, below 300 centre, else right). Example:
	 * defence (75, 60) and attack (200, 60) give LD.
	 */
	public PlayerAmplua getAmplua() {
		if (goalkeeper) {
			return PlayerAmplua.GK;
		}
		// Integer division truncates the mean. Defence X 199 and attack X 202 give 200, which
		// already counts as midfield because the test below is strict.
		int x = (defenceX + attackX) / 2;
		int y = (defenceY + attackY) / 2;
		// A boundary value belongs to the next band: 200 is midfield and 400 forward. Negative
		// means fall into defence, and anything from 400 up, even past 600, is forward.
		int line = x < 200 ? 0 : x < 400 ? 1 : 2;
		int side = y < 150 ? 0 : y < 300 ? 1 : 2;
		// PlayerAmplua lists GK first, then left, centre and right of each line from defence on.
		return PlayerAmplua.values()[1 + line * 3 + side];
	}

	/**
	 * Replaces missing settings (null) with the defaults, so that they can be written.
	 */
	public void validatePersonalSettings() {
		// Null can arrive through the setters or the constructors, which store enums unchecked.
		if (actOnFreekick == null) {
			actOnFreekick = FreekickAction.FK_DEFAULT;
		}
		if (hardness == null) {
			hardness = Hardness.DEFAULT;
		}
		if (passingStyle == null) {
			passingStyle = PassingStyle.PS_BOTH;
		}
	}

	/**
	 * Masks with only the chosen code, so other role bits present in specialRole don't change the
	 * answer.
	 */
	private boolean hasRole(SpecialRole role, boolean assistant) {
		return (specialRole & (assistant ? role.getAssistantCode() : role.getCode())) != 0;
	}

	private void setRole(SpecialRole role, boolean assistant, boolean on) {
		int bit = assistant ? role.getAssistantCode() : role.getCode();
		// OR sets and AND with the complement clears only this role's bits, so setting captain
		// leaves an existing penalty flag untouched. Repeating a call changes nothing.
		specialRole = on ? specialRole | bit : specialRole & ~bit;
	}

	/**
	 * Each taker/assistant pair below goes through hasRole and setRole with its role, passing
	 * false for the taker and true for the assistant.
	 */
	public boolean isCaptain() {
		return hasRole(SpecialRole.CAPTAIN, false);
	}

	public void setCaptain(boolean value) {
		setRole(SpecialRole.CAPTAIN, false, value);
	}

	public boolean isCaptainAssistant() {
		return hasRole(SpecialRole.CAPTAIN, true);
	}

	public void setCaptainAssistant(boolean value) {
		setRole(SpecialRole.CAPTAIN, true, value);
	}

	public boolean isPenalty() {
		return hasRole(SpecialRole.PENALTY, false);
	}

	public void setPenalty(boolean value) {
		setRole(SpecialRole.PENALTY, false, value);
	}

	public boolean isPenaltyAssistant() {
		return hasRole(SpecialRole.PENALTY, true);
	}

	public void setPenaltyAssistant(boolean value) {
		setRole(SpecialRole.PENALTY, true, value);
	}

	public boolean isDirectFreekick() {
		return hasRole(SpecialRole.FREEKICK, false);
	}

	public void setDirectFreekick(boolean value) {
		setRole(SpecialRole.FREEKICK, false, value);
	}

	public boolean isDirectFreekickAssistant() {
		return hasRole(SpecialRole.FREEKICK, true);
	}

	public void setDirectFreekickAssistant(boolean value) {
		setRole(SpecialRole.FREEKICK, true, value);
	}

	public boolean isIndirectFreekick() {
		return hasRole(SpecialRole.INDIRECT_FREEKICK, false);
	}

	public void setIndirectFreekick(boolean value) {
		setRole(SpecialRole.INDIRECT_FREEKICK, false, value);
	}

	public boolean isIndirectFreekickAssistant() {
		return hasRole(SpecialRole.INDIRECT_FREEKICK, true);
	}

	public void setIndirectFreekickAssistant(boolean value) {
		setRole(SpecialRole.INDIRECT_FREEKICK, true, value);
	}

	public boolean isLeftCorner() {
		return hasRole(SpecialRole.LEFT_CORNER, false);
	}

	public void setLeftCorner(boolean value) {
		setRole(SpecialRole.LEFT_CORNER, false, value);
	}

	public boolean isLeftCornerAssistant() {
		return hasRole(SpecialRole.LEFT_CORNER, true);
	}

	public void setLeftCornerAssistant(boolean value) {
		setRole(SpecialRole.LEFT_CORNER, true, value);
	}

	public boolean isRightCorner() {
		return hasRole(SpecialRole.RIGHT_CORNER, false);
	}

	public void setRightCorner(boolean value) {
		setRole(SpecialRole.RIGHT_CORNER, false, value);
	}

	public boolean isRightCornerAssistant() {
		return hasRole(SpecialRole.RIGHT_CORNER, true);
	}

	public void setRightCornerAssistant(boolean value) {
		setRole(SpecialRole.RIGHT_CORNER, true, value);
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getDefenceX() {
		return defenceX;
	}

	public void setDefenceX(int defenceX) {
		this.defenceX = defenceX;
	}

	public int getDefenceY() {
		return defenceY;
	}

	public void setDefenceY(int defenceY) {
		this.defenceY = defenceY;
	}

	public int getAttackX() {
		return attackX;
	}

	public void setAttackX(int attackX) {
		this.attackX = attackX;
	}

	public int getAttackY() {
		return attackY;
	}

	public void setAttackY(int attackY) {
		this.attackY = attackY;
	}

	public int getFreekickX() {
		return freekickX;
	}

	public void setFreekickX(int freekickX) {
		this.freekickX = freekickX;
	}

	public int getFreekickY() {
		return freekickY;
	}

	public void setFreekickY(int freekickY) {
		this.freekickY = freekickY;
	}

	public int getSpecialRole() {
		return specialRole;
	}

	/**
	 * Replaces the whole bit set, overwriting every role flag set through the individual setters.
	 */
	public void setSpecialRole(int specialRole) {
		this.specialRole = specialRole;
	}

	public int getPenaltyOrder() {
		return penaltyOrder;
	}

	public void setPenaltyOrder(int penaltyOrder) {
		this.penaltyOrder = penaltyOrder;
	}

	public boolean isLongShot() {
		return longShot;
	}

	public void setLongShot(boolean longShot) {
		this.longShot = longShot;
	}

	public FreekickAction getActOnFreekick() {
		return actOnFreekick;
	}

	public void setActOnFreekick(FreekickAction actOnFreekick) {
		this.actOnFreekick = actOnFreekick;
	}

	public boolean isFantasista() {
		return fantasista;
	}

	public void setFantasista(boolean fantasista) {
		this.fantasista = fantasista;
	}

	public boolean isDispatcher() {
		return dispatcher;
	}

	public void setDispatcher(boolean dispatcher) {
		this.dispatcher = dispatcher;
	}

	public int getPersonalDefence() {
		return personalDefence;
	}

	public void setPersonalDefence(int personalDefence) {
		this.personalDefence = personalDefence;
	}

	public boolean isPressing() {
		return pressing;
	}

	public void setPressing(boolean pressing) {
		this.pressing = pressing;
	}

	public boolean isKeepBall() {
		return keepBall;
	}

	public void setKeepBall(boolean keepBall) {
		this.keepBall = keepBall;
	}

	public boolean isDefenderAttack() {
		return defenderAttack;
	}

	public void setDefenderAttack(boolean defenderAttack) {
		this.defenderAttack = defenderAttack;
	}

	public Hardness getHardness() {
		return hardness;
	}

	public void setHardness(Hardness hardness) {
		this.hardness = hardness;
	}

	public PassingStyle getPassingStyle() {
		return passingStyle;
	}

	public void setPassingStyle(PassingStyle passingStyle) {
		this.passingStyle = passingStyle;
	}

	public boolean isGoalkeeper() {
		return goalkeeper;
	}

	public void setGoalkeeper(boolean goalkeeper) {
		this.goalkeeper = goalkeeper;
	}
}
