/*
 * Writes a match order as text lines into the builder that AbstractFormWriter supplies.
 * appendFormData sets the fixed line order: the header, the formation summary, the team tactics
 * and then one line per starting position. After those come the bench, the set-piece takers, the
 * penalty order, the ticket price, the substitutions and the global defence and attack windows,
 * and last the half-time tactic changes. The private helpers each turn part of the form into one
 * line of space-separated values, and all coordinates go through the same scale-and-shift mapping.
 */
package com.fa13.data.file;

import com.fa13.model.All;
import com.fa13.model.PlayerAmplua;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;
import com.fa13.model.game.PlayerSubstitution;
import com.fa13.model.game.TeamTactics;

import java.util.Locale;

public class GameWriter extends AbstractFormWriter<GameForm> {


	/**
	 * Written in place of the amplua when a substitution without coordinates has no amplua set.
	 */
	public static final String UNDEFINED_AMPLUA = "НН"; //Undefined. There aren't such amplua form value in the form.
	/**
	 * Filler for an empty substitution slot, so the number of lines stays the same. Its fields
	 * follow the layout of formatPlayerSubstitution: a leading 0, then time 0, a difference window
	 * of -20 to 20, replaced player 0, incoming number 0, special role -1 and amplua НН.
	 */
	public static final String UNDEFINED_SUBSTITUTION = "0 0 -20 20 0 0 -1 НН"; //default substitution line for an empty slot
	/**
	 * Filler for a null half-time change, in the same five-field layout that
	 * formatHalftimeTeamTacticChanges writes.
	 */
	public static final String UNDEFINED_HALFTIME_CHANGE = "1 0 тактика агрессивность стиль";


	@Override
	protected void appendFormData(All model, StringBuilder fileData, GameForm form) {
		appendLine(fileData, form.getTournamentID());
		appendLine(fileData, form.getGameType());
		// The team's display name is looked up in the model by the form's team id; the id itself
		// is not written here.
		appendLine(fileData, model.getTeamById(form.getTeamID()).getName());
		// A null password still produces an empty line, so every later line keeps its position.
		appendLine(fileData, form.getPassword() == null ? "" : form.getPassword());
		PlayerPosition[] positions = form.getFirstTeam();
		// The formation is worked out from the starting positions rather than read from the form.
		appendLine(fileData, createGameSchema(positions));
		appendLine(fileData, form.getStartTactics().getTeamTactic().toString());
		appendLine(fileData, form.getStartTactics().getTeamHardness().toString());
		appendLine(fileData, form.getStartTactics().getTeamStyle().toString());
		appendLine(fileData, form.getTeamCoachSettings().toString());
		for (PlayerPosition position : positions) {
			// Each position is validated just before its line is written, so the line reflects any
			// changes the validation makes.
			position.validatePersonalSettings();
			appendLine(fileData, formatPlayerPosition(position));
		}
		appendLine(fileData, "запасные:");
		int[] bench = form.getBench();
		for (int number : bench) {
			// Bench shirt numbers go one per line, in array order.
			appendLine(fileData, number);
		}
		appendLine(fileData, "стандарты:");
		appendLine(fileData, standardLineCaptain(positions));
		appendLine(fileData, standardLinePenalty(positions));
		appendLine(fileData, standardLineFreeKick(positions));
		appendLine(fileData, standardLineIndirectFreeKick(positions));
		appendLine(fileData, standardLineLeftCorner(positions));
		appendLine(fileData, standardLineRightCorner(positions));
		appendLine(fileData, "пенальти:");
		appendLine(fileData, formatPenalties(positions));
		appendLine(fileData, "цена билета:");
		appendLine(fileData, form.getPrice());
		appendLine(fileData, "замены:");
		for (PlayerSubstitution substitution : form.getSubstitutions()) {
			// A null slot or one with shirt number 0 counts as empty and gets the filler line, so
			// each slot still yields one line.
			if (substitution == null || substitution.getNumber() == 0) {
				appendLine(fileData, UNDEFINED_SUBSTITUTION);
			} else {
				substitution.validatePersonalSettings();
				appendLine(fileData, formatPlayerSubstitution(substitution));
			}
		}
		// The substitution preference is written as its enum ordinal, so reordering the enum
		// constants changes the output.
		appendLine(fileData, form.getSubstitutionPreferences().ordinal());
		appendLine(fileData, "глобал:");
		appendLine(fileData,
				String.format("%d %d %d", form.getDefenceTime(), form.getDefenceMin(), form.getDefenceMax()));
		appendLine(fileData,
				String.format("%d %d %d", form.getAttackTime(), form.getAttackMin(), form.getAttackMax()));
		// A null entry becomes the filler line rather than being skipped, which keeps one line per
		// half-time slot.
		for (TeamTactics changes : form.getHalftimeChanges()) {
			if (changes == null) {
				appendLine(fileData, UNDEFINED_HALFTIME_CHANGE);
			} else {
				appendLine(fileData, formatHalftimeTeamTacticChanges(changes));
			}
		}
	}

	/**
	 * Joins the penalty order into one space-separated line of 11 numbers; unassigned slots show
	 * as 0, e.g. "9 10 0 0 0 0 0 0 0 0 0".
	 */
	private StringBuilder formatPenalties(PlayerPosition[] positions) {
		StringBuilder sb = new StringBuilder();
		for (int number : createPenalties(positions)) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(number);
		}
		return sb;
	}

	/**
	 * Supplies the team id as the extra value for the defence data that the base writer computes.
	 */
	@Override
	protected String[] getAdditionalDefenceValues(GameForm form) {
		return new String[] {form.getTeamID()};
	}

	/**
	 * get game schema like "M-4-4-2"
	 */
	private String createGameSchema(PlayerPosition[] positions) {
		// Any amplua outside the three groups falls to the default branch and is not counted. For
		// example, 4 defenders, 4 midfielders and 2 forwards give "M-4-4-2".
		int defenders = 0;
		int midfielders = 0;
		int forwards = 0;
		for (PlayerPosition position : positions) {
			final PlayerAmplua amplua = position.getAmplua();
			switch (amplua) {
			case LD:
			case CD:
			case RD:
				defenders += 1;
				break;
			case LM:
			case CM:
			case RM:
				midfielders += 1;
				break;
			case LF:
			case CF:
			case RF:
				forwards += 1;
				break;
			default:
				break;
			}
		}
		return String.format("M-%d-%d-%d", defenders, midfielders, forwards);
	}

	/**
	 * find penalty orders for positions and make a list of numbers (via shirt
	 * number) of players in the order
	 */
	private int[] createPenalties(PlayerPosition[] positions) {
		// Fixed at 11 slots. A penalty order must be from 0 to 11, since any other value throws
		// ArrayIndexOutOfBoundsException. If two players share an order, the later one in the
		// array wins.
		final int[] result = new int[11];
		for (PlayerPosition position : positions) {
			final int order = position.getPenaltyOrder();
			// An order of 0 means the player has no place in the penalty order.
			if (order != 0) {
				result[order - 1] = position.getNumber();
			}
		}
		return result;
	}

	/**
	 * построчный формат описания позиции
	 */
	private StringBuilder formatPlayerPosition(PlayerPosition position) {
		// The fixed " -60.0 0.0" and " 3 3 3 3" parts are written the same for every player. The
		// result is the amplua, the shirt number, four main coordinates, the fixed pair, two
		// free-kick coordinates and the personal settings.
		return new StringBuilder()
				.append(position.getAmplua().getFormValue()).append(" ")
				.append(position.getNumber()).append(formatMainPlayerCoordinates(position)).append(" -60.0 0.0")
				.append(formatFreeKickPlayerCoordinates(position))
				.append(formatPersonalSettings(position))
				.append(" 3 3 3 3");
	}

	private StringBuilder formatPlayerSubstitution(PlayerSubstitution sub) {
		StringBuilder result = new StringBuilder();
		result.append(formatSubstitutionSettings(sub));
		result.append(' ');
		int value = sub.getSpecialRole();
		// A special role of 0 is written as -1.
		result.append(value == 0 ? -1 : value);
		// With coordinates, the line carries the full position data. Without them it ends with the
		// amplua form value, or НН when the amplua is null.
		if (sub.isUseCoordinates()) {
			result.append(formatMainPlayerCoordinates(sub));
			result.append(formatFreeKickPlayerCoordinates(sub));
			result.append(formatPersonalSettings(sub));
		} else {
			PlayerAmplua am = sub.getAmplua();
			result.append(' ');
			result.append(am != null ? am.getFormValue() : UNDEFINED_AMPLUA);
		}
		return result;
	}

	private String formatSubstitutionSettings(PlayerSubstitution sub) {
		// The field order is a leading 0, time, minimum and maximum score difference, the player
		// being replaced, then the incoming shirt number.
		return String.format("0 %d %d %d %d %d", sub.getTime(), sub.getMinDifference(), sub.getMaxDifference(),
				sub.getSubstitutedPlayer(), sub.getNumber());
	}

	/**
	 * построчный формат координат игрока на поле (4 значения: оборона X/Y, атака X/Y)
	 */
	private String formatMainPlayerCoordinates(PlayerPosition position) {
		// Locale.US forces a dot as the decimal separator whatever the default locale is. The
		// mapping is value*0.2 minus 60 for X and minus 45 for Y, so X=300 gives 0.0, X=100 gives
		// -40.0 and Y=225 gives 0.0.
		return String.format(Locale.US, " %.1f %.1f %.1f %.1f",
				position.getDefenceX() * 0.2 - 60,
				position.getDefenceY() * 0.2 - 45,
				position.getAttackX() * 0.2 - 60,
				position.getAttackY() * 0.2 - 45);
	}

	private String formatFreeKickPlayerCoordinates(PlayerPosition position) {
		// Uses the same mapping as the main coordinates, so a free-kick point of (300, 225) gives
		// " 0.0 0.0".
		return String.format(Locale.US, " %.1f %.1f", position.getFreekickX() * 0.2 - 60, position.getFreekickY() * 0.2 - 45);
	}

	/**
	 * построчный формат параметров игрока
	 */
	private StringBuilder formatPersonalSettings(PlayerPosition position) {
		// Boolean flags are written as 1 or 0, each with its own leading space. The extra ' '
		// appends add the missing separator before the non-boolean values.
		return new StringBuilder()
				.append(position.isLongShot() ? " 1" : " 0").append(' ')
				.append(position.getActOnFreekick().getFormValue())
				.append(position.isFantasista() ? " 1" : " 0")
				.append(position.isDispatcher() ? " 1" : " 0").append(' ')
				.append(position.getPersonalDefence())
				.append(position.isPressing() ? " 1" : " 0")
				.append(position.isKeepBall() ? " 1" : " 0")
				.append(position.isDefenderAttack() ? " 1" : " 0").append(' ')
				.append(position.getPassingStyle().getFormValue()).append(' ')
				.append(position.getHardness().getPlayerFormValue());
	}

	/**
	 * строка стандартов: определяет номера игрока и его помощника
	 * с назначенным параметром
	 */
	private String standardLineCaptain(PlayerPosition[] positions) {
		// If no player has the flag the number stays 0. If several do, the last one in array order
		// wins. The same rule holds for every standardLine method.
		int captain = 0;
		int assistant = 0;
		for (PlayerPosition position : positions) {
			if (position.isCaptain()) {
				captain = position.getNumber();
			}
			if (position.isCaptainAssistant()) {
				assistant = position.getNumber();
			}
		}
		// The trailing letter marks which set piece the line is for; each standardLine method ends
		// with a different letter.
		return String.format("%d %d %s", captain, assistant, "к");
	}

	private String standardLinePenalty(PlayerPosition[] positions) {
		int taker = 0;
		int assistant = 0;
		for (PlayerPosition position : positions) {
			if (position.isPenalty()) {
				taker = position.getNumber();
			}
			if (position.isPenaltyAssistant()) {
				assistant = position.getNumber();
			}
		}
		return String.format("%d %d %s", taker, assistant, "п");
	}

	private String standardLineFreeKick(PlayerPosition[] positions) {
		int taker = 0;
		int assistant = 0;
		for (PlayerPosition position : positions) {
			if (position.isDirectFreekick()) {
				taker = position.getNumber();
			}
			if (position.isDirectFreekickAssistant()) {
				assistant = position.getNumber();
			}
		}
		return String.format("%d %d %s", taker, assistant, "ш");
	}

	private String standardLineIndirectFreeKick(PlayerPosition[] positions) {
		int taker = 0;
		int assistant = 0;
		for (PlayerPosition position : positions) {
			if (position.isIndirectFreekick()) {
				taker = position.getNumber();
			}
			if (position.isIndirectFreekickAssistant()) {
				assistant = position.getNumber();
			}
		}
		return String.format("%d %d %s", taker, assistant, "с");
	}

	private String standardLineLeftCorner(PlayerPosition[] positions) {
		int taker = 0;
		int assistant = 0;
		for (PlayerPosition position : positions) {
			if (position.isLeftCorner()) {
				taker = position.getNumber();
			}
			if (position.isLeftCornerAssistant()) {
				assistant = position.getNumber();
			}
		}
		return String.format("%d %d %s", taker, assistant, "ул");
	}

	private String standardLineRightCorner(PlayerPosition[] positions) {
		int taker = 0;
		int assistant = 0;
		for (PlayerPosition position : positions) {
			if (position.isRightCorner()) {
				taker = position.getNumber();
			}
			if (position.isRightCornerAssistant()) {
				assistant = position.getNumber();
			}
		}
		return String.format("%d %d %s", taker, assistant, "уп");
	}

	private StringBuilder formatHalftimeTeamTacticChanges(TeamTactics tactics) {
		// Tactic, hardness and style are written through their toString forms, with the score
		// window before them.
		return new StringBuilder()
				.append(tactics.getMinimumDifference()).append(" ")
				.append(tactics.getMaximumDifference()).append(" ")
				.append(tactics.getTeamTactic()).append(" ")
				.append(tactics.getTeamHardness()).append(" ")
				.append(tactics.getTeamStyle());
	}
}
