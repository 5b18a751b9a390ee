package com.fa13.data.file;

import com.fa13.model.training.PlayerTraining;
import com.fa13.model.training.TrainingForm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a training file as TrainingWriter writes it: the bid mark, the two time lines and a blank
 * line, the password, the minimal talent (0 when the scouts are on vacation), one line a player up
 * to "999/". The defence block after it is not read.
 */
public class TrainingReader {

	/**
	 * The team id comes from the file name Tren<id>.f13; another name leaves it null. Player ids
	 * are not in the file and stay 0.
	 */
	public static TrainingForm readTrainingFile(String path) throws ReaderException {
		try (BufferedReader r = new BufferedReader(
				new InputStreamReader(new FileInputStream(path), HashingOutputStream.WIN_CHARSET))) {
			String firstLine = r.readLine();
			if (!Arrays.asList(AbstractFormWriter.JAVA_BID_MARK, AbstractFormWriter.WIN1302_BID_MARK,
					AbstractFormWriter.WIN1401_BID_MARK).contains(firstLine)) {
				throw new ReaderException("Unsupported file format: " + firstLine);
			}
			r.readLine();
			r.readLine();
			r.readLine();
			String password = r.readLine();
			int minTalent = Integer.parseInt(r.readLine());
			List<PlayerTraining> players = new ArrayList<PlayerTraining>();
			String line;
			// A file that ends before "999/" fails here with NullPointerException.
			while (!(line = r.readLine()).equals("999/")) {
				// Number, then thirteen slash-terminated fields in TrainingWriter's order; empty is 0.
				String[] f = line.split("/", -1);
				int[] v = new int[14];
				for (int i = 0; i < v.length; i++) {
					v[i] = f[i].isEmpty() ? 0 : Integer.parseInt(f[i]);
				}
				players.add(new PlayerTraining(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10],
						v[11], v[12], v[13]));
			}
			TrainingForm form = new TrainingForm(password, minTalent, minTalent > 0, players);
			Matcher m = Pattern.compile("Tren(.+)\\.f13").matcher(new File(path).getName());
			form.setTeamID(m.matches() ? m.group(1) : null);
			return form;
		} catch (ReaderException e) {
			throw e;
		} catch (Exception e) {
			throw new ReaderException("Unable to read training file: " + path, e);
		}
	}
}
