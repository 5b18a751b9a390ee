package com.fa13.data.file;

import com.fa13.model.All;
import com.fa13.model.Player;
import com.fa13.model.PlayerAmplua;
import com.fa13.model.Team;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
 * # All-file layout (shared by AllReader in the app and the stand-in server in stubs/)
 *
 * The all file is a zip (all13.zip clubs, allwc.zip national teams, allyy.zip U21) with ONE entry,
 * named `<basename>.txt` (all13.txt, allwc.txt, allyy.txt). The entry is Cp1251 text, one record a line,
 * fields separated by ';' (no field contains ';'). Empty lines are ignored.
 *
 * Line 1:  `ALL;<date dd.MM.yyyy>`                  e.g. `ALL;01.12.2026`
 * Team:    `T;id;name;town;managerName;competitions;rating;boom;teamFinance;managerFinance;stadiumCapacity;stadiumState;sportbase;sportbaseState;sportschool;sportschoolState;coach;goalkeepersCoach;defendersCoach;midfieldersCoach;forwardsCoach;fitnessCoach;moraleCoach;doctorQualification;doctorPlayers;scout`
 *          competitions = competition ids separated by ',' (may be empty); sportschool = 0 or 1; the rest are integers.
 * Player:  `P;id;number;name;position;age;talent;experience;strength;fitness;morale;shooting;passing;cross;dribbling;tackling;speed;stamina;heading;reflexes;handling;teamwork;price;disqualification;yellowCards`
 *          belongs to the last T line before it; position = PlayerAmplua enum name (GK, LD, CD, RD, LM, CM, RM, LF, CF, RF); the rest integers.
 *
 * A missing first line, an unknown record tag, a wrong field count or a non-number where a number is due
 * makes AllReader.readAllFile throw ReaderException (so does a missing or non-zip file).
 */
public class AllReader {

	public static All readAllFile(String path) throws ReaderException {
		try (ZipFile zf = new ZipFile(path)) {
			InputStream text = null;
			Enumeration<? extends ZipEntry> en = zf.entries();
			while (en.hasMoreElements()) {
				ZipEntry ze = en.nextElement();
				if (ze.getName().endsWith(".txt")) {
					text = zf.getInputStream(ze);
				}
			}
			if (text == null) {
				throw new ReaderException("No text entry in all file: " + path);
			}
			return readAll(new BufferedReader(new InputStreamReader(text, "Cp1251")));
		} catch (ReaderException e) {
			throw e;
		} catch (Exception e) {
			throw new ReaderException("Unable to read all file: " + path, e);
		}
	}

	private static All readAll(BufferedReader r) throws Exception {
		String line = r.readLine();
		String[] head = line == null ? null : line.split(";", -1);
		if (head == null || head.length != 2 || !head[0].equals("ALL")) {
			throw new ReaderException("Not an all file, first line: " + line);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		dateFormat.setLenient(false);
		Date date = dateFormat.parse(head[1]);
		List<Team> teams = new ArrayList<Team>();
		Team team = null;
		while ((line = r.readLine()) != null) {
			if (line.isEmpty()) {
				continue;
			}
			String[] f = line.split(";", -1);
			if (f[0].equals("T") && f.length == 26) {
				List<String> competitions = f[5].isEmpty() ? new ArrayList<String>() : Arrays.asList(f[5].split(","));
				team = new Team(f[1], f[2], f[3], f[4], competitions, n(f[6]), n(f[7]), n(f[8]), n(f[9]), n(f[10]),
						n(f[11]), n(f[12]), n(f[13]), n(f[14]) == 1, n(f[15]), n(f[16]), n(f[17]), n(f[18]), n(f[19]),
						n(f[20]), n(f[21]), n(f[22]), n(f[23]), n(f[24]), n(f[25]));
				teams.add(team);
			} else if (f[0].equals("P") && f.length == 25 && team != null) {
				// PlayerAmplua.valueOf throws IllegalArgumentException for an unknown position.
				team.getPlayers().add(new Player(n(f[1]), n(f[2]), f[3], PlayerAmplua.valueOf(f[4]), n(f[5]),
						n(f[6]), n(f[7]), n(f[8]), n(f[9]), n(f[10]), n(f[11]), n(f[12]), n(f[13]), n(f[14]),
						n(f[15]), n(f[16]), n(f[17]), n(f[18]), n(f[19]), n(f[20]), n(f[21]), n(f[22]), n(f[23]),
						n(f[24])));
			} else {
				// An unknown tag, a wrong field count, or a player before any team.
				throw new ReaderException("Unexpected all file line: " + line);
			}
		}
		return new All(date, teams);
	}

	private static int n(String field) {
		return Integer.parseInt(field);
	}
}
