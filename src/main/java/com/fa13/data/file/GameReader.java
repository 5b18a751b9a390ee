/*
 * Parses a game-form text file, decoded as Cp1251, into a GameForm. readGameFormFile opens the
 * file and hands the reader to readGameForm, which checks the first line against three known
 * format marks, skips three header lines, then reads every field in a fixed line order. Each
 * helper either consumes a set number of lines or splits one line into space-separated tokens.
 * Because fields are found only by position, lines with unknown content must still be read, or
 * every later field would shift. Any parsing exception after the header is wrapped in a
 * ReaderException.
 */
package com.fa13.data.file;

import com.fa13.model.All;
import com.fa13.model.PlayerAmplua;
import com.fa13.model.game.CoachSettings;
import com.fa13.model.game.FreekickAction;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.Hardness;
import com.fa13.model.game.PassingStyle;
import com.fa13.model.game.PlayerPosition;
import com.fa13.model.game.PlayerSubstitution;
import com.fa13.model.game.SpecialRole;
import com.fa13.model.game.Style;
import com.fa13.model.game.SubstitutionPreferences;
import com.fa13.model.game.Tactic;
import com.fa13.model.game.TeamTactics;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Class for reading and parsing game configuration files.
 * 
 */
public class GameReader {

	public static GameForm readGameFormFile(All all, String filename) throws ReaderException {
		// Try-with-resources closes the reader whether parsing succeeds or throws; an IOException
		// from opening or reading becomes a ReaderException that names the file.
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "Cp1251"))) {
			return new GameReader().readGameForm(all, r);
		} catch (IOException e) {
			throw new ReaderException("Unable to open game file: " + filename, e);
		}
	}
	
	/**
	 * Header failures are reported as an unsupported format or "Can't read file", while any
	 * exception in the body, such as a number that fails to parse or too few tokens, is reported
	 * as "Incorrect file format".
	 */
	public GameForm readGameForm(All all, BufferedReader r) throws ReaderException {
		GameForm gameForm = GameForm.newInstance();
		
		try {
			String firstLine = r.readLine();
			if (!isFormatSupported(firstLine)) {
				throw new ReaderException("Unsupported file format: " + firstLine);
			}
			
			skipHeaderLines(r);
		} catch (IOException e) {
			throw new ReaderException("Can't read file", e);
		}
				
		try {
			gameForm.setTournamentID(r.readLine());
			gameForm.setGameType(r.readLine());
			// The file stores the team by name, which is turned into the team id through the All
			// data.
			gameForm.setTeamID(all.getTeamByName(r.readLine()).getId());
			gameForm.setPassword(r.readLine());
			gameForm.setSchemeName(r.readLine());			
			gameForm.setStartTactics(readTeamTactics(r));

			gameForm.setTeamCoachSettings(CoachSettings.resolveByFormValue(r.readLine()));
			PlayerPosition[] firstTeam = readFirstTeam(r);
			gameForm.setFirstTeam(firstTeam);
			r.readLine(); // unknown
			gameForm.setBench(readBench(r));
			r.readLine(); // unknown
			// a player may hold several special roles; their codes are combined as bit flags
			for (int i = 0; i < 6; i++) {
				// Each of the six lines holds a player number, an assistant number and a role
				// code.
				parseSpecialRolesLine(firstTeam, r.readLine());
			}
			// An unlabelled line sits before the penalty line and is read only to keep the
			// positions aligned.
			r.readLine();
			parsePenaltiesLine(firstTeam, r.readLine());
			
			//It is unknown what this does
			r.readLine();
			gameForm.setPrice(Integer.parseInt(r.readLine()));
			
			r.readLine(); // unknown 
			gameForm.setSubstitutions(readPlayerSubstitutions(r));
			gameForm.setSubstitutionPreferences(SubstitutionPreferences.resolveByFormValue(Integer.parseInt(r.readLine())));
			r.readLine(); // unknown
			// The defence and attack lines each hold time, min and max as three integers; for
			// example, "60 -1 2" gives time 60, min -1 and max 2.
			String[] defence = r.readLine().split(" ");
			gameForm.setDefenceTime(Integer.parseInt(defence[0]));
			gameForm.setDefenceMin(Integer.parseInt(defence[1]));
			gameForm.setDefenceMax(Integer.parseInt(defence[2]));
			String[] attack = r.readLine().split(" ");
			gameForm.setAttackTime(Integer.parseInt(attack[0]));
			gameForm.setAttackMin(Integer.parseInt(attack[1]));
			gameForm.setAttackMax(Integer.parseInt(attack[2]));
			gameForm.setHalftimeChanges(readHalftimeChanges(r));
			
			r.close();
		} catch (Exception e) {
			throw new ReaderException("Incorrect file format", e);
		}
		
		return gameForm;
	}

	private boolean isFormatSupported(String firstLine) {
		return firstLine != null && 
				(firstLine.equals(AbstractFormWriter.JAVA_BID_MARK) || 
				 firstLine.equals(AbstractFormWriter.WIN1302_BID_MARK) || 
				 firstLine.equals(AbstractFormWriter.WIN1401_BID_MARK));
	}

	/**
	 * The role's code is OR-ed into the starter with the matching number and its assistant code
	 * into the assistant, so roles set by earlier lines are kept. An unresolved role code changes
	 * nothing, and numbers that match no starter are ignored.
	 */
	private void parseSpecialRolesLine(PlayerPosition[] firstTeam, String line) {
		String[] specialRoles = line.split(" ");
		int playerNum = Integer.parseInt(specialRoles[0]);
		int assistantNum = Integer.parseInt(specialRoles[1]);
		SpecialRole sr = SpecialRole.resolveByFormValue(specialRoles[2]);
		if (sr != null) {
			for (int k = 0; k < 11; k++) {
				if (firstTeam[k].getNumber() == playerNum) {
					firstTeam[k].setSpecialRole(firstTeam[k].getSpecialRole() | sr.getCode());
				}
				if (firstTeam[k].getNumber() == assistantNum) {
					firstTeam[k].setSpecialRole(firstTeam[k].getSpecialRole() | sr.getAssistantCode());
				}
			}
		}
	}
	
	private void parsePenaltiesLine(PlayerPosition[] firstTeam, String line) {
		String[] penalties = line.split(" ");
		// Token order is penalty order: for "7 9 10", player 7 gets order 1, player 9 gets 2 and
		// player 10 gets 3.
		for (int k = 0; k < penalties.length; k++) {
			int penNum = Integer.parseInt(penalties[k]);
			for (int m = 0; m < 11; m++) {
				if (firstTeam[m].getNumber() == penNum) {
					firstTeam[m].setPenaltyOrder(k + 1);
				}
			}
		}
	}
		
	/**
	 * Always reads five lines; a line equal to the undefined mark leaves its slot null. With five
	 * tokens, hardness is token 3 and style is token 4; otherwise hardness is tokens 3 and 4
	 * joined by a space, and style is token 5.
	 */
	private TeamTactics[] readHalftimeChanges(BufferedReader r)
			throws IOException {
		TeamTactics[] result = new TeamTactics[5];
		for (int i = 0; i < 5; i++) {
			String line = r.readLine();
			if (line.equals(GameWriter.UNDEFINED_HALFTIME_CHANGE)) {
				continue;
			}
			String[] change = line.split(" ");
			int minDifference = Integer.valueOf(change[0]);
			int maxDifference = Integer.valueOf(change[1]);
			Tactic tactic = Tactic.resolveByFormValue(change[2]);
			Hardness hardness = Hardness.resolveByFormValue(change.length == 5 ? change[3] : change[3] + " " + change[4]);
			Style style = Style.resolveByFormValue(change.length == 5 ? change[4] : change[5]);
			result[i] = new TeamTactics(tactic, hardness, style, minDifference,
					maxDifference);
		}
		return result;
	}

	private PlayerSubstitution[] readPlayerSubstitutions(BufferedReader r)
			throws ReaderException, IOException {
		// Always consumes 25 lines; an entry whose number or substituted player is 0 is stored as
		// null, so callers must expect gaps.
		PlayerSubstitution[] result = new PlayerSubstitution[25];
		for (int i = 0; i < 25; i++) {
			result[i] = parsePlayerSubstitution(r.readLine());
			if (result[i].getNumber() == 0 || result[i]
					.getSubstitutedPlayer() == 0) {
				result[i] = null;
			}
		}
		return result;
	}

	private int[] readBench(BufferedReader r) throws IOException {
		int[] bench = new int[7];
		for (int i = 0; i < 7; i++) {
			bench[i] = Integer.valueOf(r.readLine());
		}		
		return bench;
	}

	private PlayerPosition[] readFirstTeam(BufferedReader r)
			throws ReaderException, IOException {
		PlayerPosition[] firstTeam = new PlayerPosition[11];
		for (int i = 0; i < 11; i++) {
			firstTeam[i] = readPlayerPosition(r.readLine());
		}		
		return firstTeam;
	}
	
	private TeamTactics readTeamTactics(BufferedReader r) throws IOException {
		Tactic tactic = Tactic.resolveByFormValue(r.readLine());
		Hardness hardness = Hardness.resolveByFormValue(r.readLine());
		Style style = Style.resolveByFormValue(r.readLine());
		return new TeamTactics(tactic, hardness, style, 0, 0);
	}

	private void skipHeaderLines(BufferedReader r) throws IOException {
		r.readLine();
		r.readLine();
		r.readLine();
	}

	/**
	 * Tokens are a role mark, the number, defence x and y, attack x and y, two ignored tokens,
	 * free-kick x and y, then ten personal settings starting at index 10.
	 */
	private PlayerPosition readPlayerPosition(String line) throws ReaderException {
		PlayerPosition p = new PlayerPosition();
		try {
			String[] tokens = line.split(" ");
			// Only the exact mark "ВР" sets the goalkeeper flag; any other mark clears it.
			p.setGoalkeeper("ВР".equals(tokens[0]));
			p.setNumber(Integer.parseInt(tokens[1]));
			p.setDefenceX(readCoordinateX(tokens[2]));
			p.setDefenceY(readCoordinateY(tokens[3]));
			p.setAttackX(readCoordinateX(tokens[4]));
			p.setAttackY(readCoordinateY(tokens[5]));
			// tokens 6-7 are unused
			p.setFreekickX(readCoordinateX(tokens[8]));
			p.setFreekickY(readCoordinateY(tokens[9]));
			readPersonalSettings(p, tokens, 10);
			
			return p;
		} catch (Exception e) {
			throw new ReaderException("Can't read first team player", e);
		}
	}

	private PlayerSubstitution parsePlayerSubstitution(String line) throws ReaderException {
		if (line.equals(GameWriter.UNDEFINED_SUBSTITUTION)) {
			// An undefined line becomes a fresh PlayerSubstitution with no tokens parsed.
			return new PlayerSubstitution();
		}
		PlayerSubstitution s = new PlayerSubstitution();
		try {
			String[] tokens = line.split(" ");
			s.setTime(Integer.parseInt(tokens[1]));
			s.setMinDifference(Integer.parseInt(tokens[2]));
			s.setMaxDifference(Integer.parseInt(tokens[3]));
			s.setSubstitutedPlayer(Integer.parseInt(tokens[4]));
			s.setNumber(Integer.parseInt(tokens[5]));
			int code = Integer.parseInt(tokens[6]);
			// A negative role code is stored as 0.
			s.setSpecialRole(code < 0 ? 0 : code);
			// With exactly eight tokens, the substitute is placed by an amplua code instead of
			// coordinates. Otherwise the substitute has three coordinate pairs from index 7 and
			// personal settings from index 13.
			if (tokens.length == 8) {
				s.setUseCoordinates(false);
				String ampluaCode = tokens[7];
				if (ampluaCode.equals(GameWriter.UNDEFINED_AMPLUA)) {
					s.setAmplua(null);					
				} else {
					s.setAmplua(PlayerAmplua.resolveByFormValue(ampluaCode));
				}
			} else {
				s.setUseCoordinates(true);
				s.setDefenceX(readCoordinateX(tokens[7]));
				s.setDefenceY(readCoordinateY(tokens[8]));
				s.setAttackX(readCoordinateX(tokens[9]));
				s.setAttackY(readCoordinateY(tokens[10]));
				s.setFreekickX(readCoordinateX(tokens[11]));
				s.setFreekickY(readCoordinateY(tokens[12]));
				readPersonalSettings(s, tokens, 13);
			}
		} catch (Exception e) {
			throw new ReaderException("Can't read player substitution", e);
		}
		return s;
	}

	/**
	 * Shifts by 45, scales by 5 and rounds: -45 gives 0, 0 gives 225, and 45 gives 450.
	 */
	private int readCoordinateY(String string) {
		float y = Float.valueOf(string);
		return Math.round((y+45) * 5f);
	}

	/**
	 * Shifts by 60, scales by 5 and rounds: -60 gives 0, 0 gives 300, and 10.5 gives round(352.5)
	 * = 353.
	 */
	private int readCoordinateX(String string) {
		float x = Float.valueOf(string);
		return Math.round((x+60) * 5f);
	}
	
	/**
	 * Reads ten consecutive tokens from offset, which is 10 for starters and 13 for
	 * coordinate-based substitutes. Boolean flags are true only for the literal "1", and personal
	 * defence must parse as an integer or the caller's ReaderException is thrown.
	 */
	private void readPersonalSettings(PlayerPosition player,
			String[] tokens, int offset) {
		player.setLongShot(tokens[offset].equals("1"));
		player.setActOnFreekick(FreekickAction.resolveByFormValue(tokens[offset+1]));
		player.setFantasista(tokens[offset+2].equals("1"));
		player.setDispatcher(tokens[offset+3].equals("1"));
		player.setPersonalDefence(Integer.parseInt(tokens[offset+4]));
		player.setPressing(tokens[offset+5].equals("1"));
		player.setKeepBall(tokens[offset+6].equals("1"));
		player.setDefenderAttack(tokens[offset+7].equals("1"));
		player.setPassingStyle(PassingStyle.resolveByFormValue(tokens[offset+8]));
		player.setHardness(Hardness.resolveByPlayerFormValue(tokens[offset+9]));
	}
}
