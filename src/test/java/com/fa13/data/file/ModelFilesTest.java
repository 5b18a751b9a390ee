/*
 * Round-trips the model's files under Robolectric, so that Fa13App can supply the default schemes
 * and the labels. The all file is built from stubs/data/all13.txt with a date header, encoded in
 * Cp1251 and zipped before AllReader reads it. Game, scheme and training forms are written with
 * their writers and read back field by field. Further tests check that SchemeFileService reports
 * success or failure through its callback, that damaged or missing files raise ReaderException,
 * and that HashingOutputStream appends the XOR of the bytes it wrote.
 */
package com.fa13.data.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fa13.android.Fa13App;
import com.fa13.model.All;
import com.fa13.model.PlayerAmplua;
import com.fa13.model.Team;
import com.fa13.model.api.ILongOperation;
import com.fa13.model.api.SchemesModel;
import com.fa13.model.game.CoachSettings;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.Hardness;
import com.fa13.model.game.PlayerPosition;
import com.fa13.model.game.PlayerSubstitution;
import com.fa13.model.game.Style;
import com.fa13.model.game.Tactic;
import com.fa13.model.game.TeamTactics;
import com.fa13.model.training.PlayerTraining;
import com.fa13.model.training.TrainingForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The model's files (all file, game form, scheme, training form), with the labels Fa13App.initModel sets. */
@RunWith(RobolectricTestRunner.class)
public class ModelFilesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** An all file as the stand-in server serves it: its data under a date line, Cp1251, zipped. */
    private String allZip(String text) throws IOException {
        // Each call writes to the same path in the test's folder, so a later call replaces the
        // earlier zip.
        String path = dir.getRoot() + "/all13.zip";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
            zip.putNextEntry(new ZipEntry("all13.txt"));
            zip.write(text.getBytes(Charset.forName("Cp1251")));
        }
        return path;
    }

    private All all() throws Exception {
        // The stub data is stored as UTF-8, and allZip re-encodes it to Cp1251 for AllReader.
        String data = new String(Files.readAllBytes(Paths.get("stubs/data/all13.txt")), "UTF-8");
        // The reader takes the file date from the first line in dd.MM.yyyy form, as allFileIsRead
        // checks.
        return AllReader.readAllFile(allZip("ALL;01.12.2026\n" + data));
    }

    @Test
    public void allFileIsRead() throws Exception {
        All all = all();
        assertEquals("01.12.2026", new java.text.SimpleDateFormat("dd.MM.yyyy").format(all.getDate()));
        Team team = all.getTeamById("102");
        // Competitions print as a bracketed list, so team 102 shows CHM and CUP in that order.
        assertEquals("Ракета Ракетск petrov [CHM, CUP]",
                team.getName() + " " + team.getTown() + " " + team.getManagerName() + " " + team.getCompetitions());
        assertEquals(18, team.getPlayers().size());
        assertEquals(PlayerAmplua.GK, all.getTeamById("101").getPlayerByNumber(1).getPosition());
        assertEquals("Олег Колесников", all.getTeamById("101").getPlayerByNumber(1).getName());
    }

    @Test
    public void gameFormWrittenIsReadBack() throws Exception {
        All all = all();
        GameForm form = GameForm.newInstance();
        form.setTournamentID("CHM");
        form.setGameType("1");
        form.setTeamID("101");
        form.setPassword("zvezda13");
        form.setStartTactics(new TeamTactics(Tactic.DEFENCE, Hardness.HARD, Style.WING_PLAY, 0, 0));
        form.setTeamCoachSettings(CoachSettings.COUNTER_ATTACK);
        // The 4-4-2 template gives the positions, and the loop below gives them shirt numbers 1 to
        // 11 in slot order.
        PlayerPosition[] team = Fa13App.get().loadDefautSchemes().getSchemesTemplates().get("4-4-2");
        for (int i = 0; i < 11; i++) {
            team[i].setNumber(i + 1);
        }
        // The captain, the assistant and the two penalty takers sit on slots 4, 5, 9 and 10, so
        // the read-back checks can tell each flag apart.
        team[4].setCaptain(true);
        team[5].setCaptainAssistant(true);
        team[9].setPenaltyOrder(1);
        team[10].setPenaltyOrder(2);
        form.setFirstTeam(team);
        form.setBench(new int[]{12, 13, 14, 15, 16, 17, 18});
        PlayerSubstitution sub = new PlayerSubstitution();
        sub.setTime(60);
        sub.setSubstitutedPlayer(10);
        sub.setNumber(17);
        sub.setAmplua(PlayerAmplua.CF);
        // Only the first substitution slot is filled: at minute 60, player 10 is replaced by
        // player 17 playing CF.
        form.getSubstitutions()[0] = sub;
        // The halftime change uses a minimum difference of -2, so a negative value has to survive
        // the round trip.
        form.getHalftimeChanges()[0] = new TeamTactics(Tactic.ATTACK, Hardness.MAXI_HARD, Style.LONG_BALL, -2, 0);
        form.setPrice(7);
        String path = dir.getRoot() + "/bid.txt";
        new GameWriter().write(all, path, form);

        GameForm read = GameReader.readGameFormFile(all, path);
        // The scheme name comes back with an M- prefix, so the template key 4-4-2 returns as
        // M-4-4-2.
        assertEquals("101 zvezda13 M-4-4-2", read.getTeamID() + " " + read.getPassword() + " " + read.getSchemeName());
        assertEquals(Tactic.DEFENCE, read.getStartTactics().getTeamTactic());
        assertEquals(Hardness.HARD, read.getStartTactics().getTeamHardness());
        assertEquals(CoachSettings.COUNTER_ATTACK, read.getTeamCoachSettings());
        PlayerPosition[] back = read.getFirstTeam();
        assertTrue(back[0].isGoalkeeper());
        for (int i = 0; i < 11; i++) {
            assertEquals(team[i].getNumber(), back[i].getNumber());
            assertEquals(team[i].getAmplua(), back[i].getAmplua());
            assertEquals(team[i].getFreekickY(), back[i].getFreekickY());
        }
        // The flags must not spread across slots: slot 4 is captain only and slot 5 is assistant
        // only.
        assertTrue(back[4].isCaptain() && back[5].isCaptainAssistant() && !back[4].isCaptainAssistant());
        assertEquals(2, back[10].getPenaltyOrder());
        assertArrayEquals(form.getBench(), read.getBench());
        PlayerSubstitution subBack = read.getSubstitutions()[0];
        // The amplua prints the label Fa13App.initModel gave it, so CF appears as ЦФ.
        assertEquals("60 10 17 ЦФ", subBack.getTime() + " " + subBack.getSubstitutedPlayer() + " "
                + subBack.getNumber() + " " + subBack.getAmplua());
        TeamTactics change = read.getHalftimeChanges()[0];
        assertEquals(Hardness.MAXI_HARD, change.getTeamHardness());
        assertEquals(Style.LONG_BALL, change.getTeamStyle());
        assertEquals(-2, change.getMinimumDifference());
        assertEquals(7, read.getPrice());
    }

    @Test
    public void schemeWrittenIsReadBack() throws Exception {
        Map<String, PlayerPosition[]> schemes = Fa13App.get().loadDefautSchemes().getSchemesTemplates();
        // Setting one coordinate to 555 makes the round trip show that the map's own values are
        // written, not the template defaults.
        schemes.get("4-5-1")[10].setAttackX(555);
        String path = dir.getRoot() + "/schemes.txt";
        SchemeWriter.write(path, schemes);

        Map<String, PlayerPosition[]> read = SchemeReader.read(path);
        // The set of scheme names must match, and so must the amplua and the defence, attack and
        // free-kick coordinates of each of the 11 slots.
        assertEquals(schemes.keySet(), read.keySet());
        for (String name : schemes.keySet()) {
            for (int i = 0; i < 11; i++) {
                PlayerPosition p = schemes.get(name)[i];
                PlayerPosition q = read.get(name)[i];
                assertEquals(Arrays.asList(p.getAmplua(), p.getDefenceX(), p.getDefenceY(), p.getAttackX(),
                        p.getAttackY(), p.getFreekickX(), p.getFreekickY()), Arrays.asList(q.getAmplua(),
                        q.getDefenceX(), q.getDefenceY(), q.getAttackX(), q.getAttackY(), q.getFreekickX(),
                        q.getFreekickY()));
            }
        }
    }

    /** Resetting writes the default schemes and answers the callback, also when the file can't be written. */
    @Test
    public void schemesResetAnswersItsCallback() throws Exception {
        SchemesModel defaults = Fa13App.get().loadDefautSchemes();
        List<Object> answers = new ArrayList<>();
        ILongOperation<SchemesModel> callback = new ILongOperation<SchemesModel>() {
            public void onStart() { }
            public void onSuccess(SchemesModel result) { answers.add(result); }
            public void onFailure(String message) { answers.add("failed"); }
            public void onProgressChanged(int progress) { }
        };
        String path = dir.getRoot() + "/schemes/schemes.txt";
        // The schemes folder does not exist yet, so success here means the service creates it; the
        // answers are checked right away, so the callback must be answered before resetAllSchemes
        // returns.
        new SchemeFileService(path, defaults).resetAllSchemes(null, null, callback);
        assertEquals(Arrays.asList(defaults), answers);
        assertEquals(defaults.getSchemesTemplates().keySet(), SchemeReader.read(path).keySet());
        // A path that is an existing folder can't be written as a file, so the same callback gets
        // onFailure and records "failed" after the first answer.
        new SchemeFileService(dir.newFolder("taken").getPath(), defaults).resetAllSchemes(null, null, callback);
        assertEquals(Arrays.asList(defaults, "failed"), answers);
    }

    @Test
    public void trainingFormWrittenIsReadBack() throws Exception {
        // The form has minimal talent 40, scouting on and two players; as the asserts read it,
        // PlayerTraining takes the player number first, shooting second, speed seventh, handling
        // eleventh and fitness finance last.
        TrainingForm form = new TrainingForm("zvezda13", 40, true, Arrays.asList(
                new PlayerTraining(7, 3, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 5),
                new PlayerTraining(1, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 0, 0, 0)));
        // The team ID is set apart from the constructor and is expected back from the file.
        form.setTeamID("101");
        String path = dir.getRoot() + "/Tren101.f13";
        new TrainingWriter().write(all(), path, form);

        TrainingForm read = TrainingReader.readTrainingFile(path);
        assertEquals("101 zvezda13 40 true", read.getTeamID() + " " + read.getPassword() + " "
                + read.getMinTalent() + " " + read.isScouting());
        // Players come back in the order they were written, so entry 0 is player 7.
        assertEquals(2, read.getPlayers().size());
        PlayerTraining p = read.getPlayers().get(0);
        assertEquals("7 3 2 5", p.getNumber() + " " + p.getShootingPoints() + " " + p.getSpeedPoints() + " "
                + p.getFitnessFinance());
        assertEquals(1, read.getPlayers().get(1).getHandlingPoints());
    }

    @Test
    public void brokenOrMissingFilesGiveReaderException() throws Exception {
        // A path with no file, a truncated all file, a missing scheme file, a bid file without the
        // bid mark and a training file that is cut short must each raise ReaderException.
        String missing = dir.getRoot() + "/none.zip";
        assertThrows(ReaderException.class, () -> AllReader.readAllFile(missing));
        // This all file holds only its date line and a single short team line.
        String badAll = allZip("ALL;01.12.2026\nT;101;Звезда\n");
        assertThrows(ReaderException.class, () -> AllReader.readAllFile(badAll));
        assertThrows(ReaderException.class, () -> SchemeReader.read(missing));
        String notABid = dir.newFile("bid.txt").getPath();
        // Two words only, without the mark the writers put first.
        Files.write(Paths.get(notABid), "hello\r\n".getBytes());
        assertThrows(ReaderException.class, () -> GameReader.readGameFormFile(all(), notABid));
        String cut = dir.getRoot() + "/Tren101.f13";
        // This training file keeps the header lines and the password but ends right after one more
        // line.
        Files.write(Paths.get(cut), (AbstractFormWriter.JAVA_BID_MARK + "\r\nL\r\nU\r\n\r\npass\r\n0\r\n")
                .getBytes("Cp1251"));
        assertThrows(ReaderException.class, () -> TrainingReader.readTrainingFile(cut));
    }

    /** The check byte a bid file ends with is the XOR of the bytes before it. */
    @Test
    public void checkByteIsTheXorOfTheWrittenBytes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // HashingOutputStream passes the bytes through and appends their XOR when closed: 1 ^ 2 ^
        // 4 = 7.
        HashingOutputStream out = new HashingOutputStream(bytes);
        out.write(new byte[]{1, 2, 4});
        out.close();
        assertArrayEquals(new byte[]{1, 2, 4, 7}, bytes.toByteArray());
    }
}
