/*
 * Builds small game files by hand and checks what the data layer reads from them or writes into
 * them. The video test zips an XOR-coded position stream together with a Cp1251 text of squads,
 * then checks coordinates traced from the bytes it wrote. The actions test writes a PlayerActions
 * form and checks the layout of its Cp1251 text. Each test works in its own TemporaryFolder.
 */
package com.fa13.data.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fa13.model.PlayerActions;
import com.fa13.model.PlayerBid;
import com.fa13.model.video.Video;
import com.fa13.model.video.VideoFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The data layer's calls that have no screen: VideoReader.readVideo and PlayerActionsWriter. */
public class LibraryCallsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Builds one squad line: the team name, then p1 to p18 separated by commas, with the separator
     * given here after the 11th player and a closing parenthesis after the 18th, ending in CRLF.
     */
    private static String squad(String team, String p) {
        StringBuilder s = new StringBuilder(team + " (");
        for (int i = 1; i <= 18; i++) {
            s.append(p).append(i).append(i == 11 ? "; запасные: " : i == 18 ? ")" : ",");
        }
        return s.append("\r\n").toString();
    }

    @Test
    public void videoIsReadIntoFramesWithBallAndPlayersWhereTheFilePutThem() throws Exception {
        int key = 0x5A;
        ByteArrayOutputStream gr = new ByteArrayOutputStream();
        // The stream opens with a 0 and then the key in clear, and every later byte is XORed with
        // that key, so the reader has to take the key from this header to recover the values.
        gr.write(0);
        gr.write(key);
        for (int f = 0; f < 2; f++) {
            // 11 home players, 11 away players, then the ball: x and y each; frame 2 has a goal event (127 + 2 bytes)
            for (int i = 0; i < 22; i++) {
                // Slot i of frame f holds x = 10 + i + f and y = 40 + i + f, which lets the
                // asserts below trace each value back to its slot.
                gr.write((10 + i + f) ^ key);
                gr.write((40 + i + f) ^ key);
            }
            if (f == 1) {
                for (int b : new int[]{127, 9, 0}) gr.write(b ^ key);
            }
            gr.write((70 + f) ^ key);
            gr.write((30 + f) ^ key);
        }
        gr.write(key); // the reader drops the last byte
        StringBuilder txt = new StringBuilder("1\r\n2\r\n3\r\n4\r\n5\r\n").append(squad("Звезда", "Игрок "))
                .append("-\r\n").append(squad("Ракета", "Гость ")).append("*\r\n");
        // After the squads come 36 lines numbering 1 to 18 twice.
        for (int i = 1; i <= 36; i++) txt.append((i - 1) % 18 + 1).append("\r\n");
        String path = dir.getRoot() + "/match.zip";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
            zip.putNextEntry(new ZipEntry("match.gr"));
            zip.write(gr.toByteArray());
            zip.putNextEntry(new ZipEntry("match.txt"));
            // The text part is encoded in Cp1251, which holds the Cyrillic names.
            zip.write(txt.toString().getBytes("Cp1251"));
        }

        Video video = VideoReader.readVideo(path);
        assertEquals(2, video.getFrames().size());
        VideoFrame first = video.getFrames().get(0);
        // In frame 0, home player 3 is slot 3 and gives 13 and 43; away player 10 is slot 21 and
        // gives 31 and 61; the ball gets 70 and 30.
        assertEquals(Arrays.asList(13, 43, 31, 61, 70, 30), Arrays.asList(first.getHomeTeam().get(3).getX(),
                first.getHomeTeam().get(3).getY(), first.getAwayTeam().get(10).getX(),
                first.getAwayTeam().get(10).getY(), first.getBall().getX(), first.getBall().getY()));
        VideoFrame second = video.getFrames().get(1);
        // Frame 1 adds 1 to every value, so home player 0 has x 11 and the ball has 71 and 31; the
        // event bytes written before the ball don't shift its coordinates.
        assertEquals(Arrays.asList(6, 11, 71, 31), Arrays.asList(second.getFrameTimeInSec(),
                second.getHomeTeam().get(0).getX(), second.getBall().getX(), second.getBall().getY()));
        // The goal event written in frame 1 comes back as that frame's first additional info line.
        assertTrue(second.getAdditionalInfo().get(0).endsWith("goal\n"));
    }

    @Test
    public void playerActionsFileHasHeaderBidsAndDefenceBlock() throws Exception {
        String path = dir.getRoot() + "/actions.f13";
        PlayerActions actions = new PlayerActions("101", "zvezda13", Arrays.asList(
                new PlayerBid(7, "sell"), new PlayerBid(0, "sell"), new PlayerBid(9, ""), new PlayerBid(12, "loan")));
        PlayerActionsWriter.writePlayerActionsFile(path, actions);

        String text = new String(Files.readAllBytes(Paths.get(path)), "Cp1251");
        // The header is the bid mark followed by LocalTime and UTCTime lines; a blank line then
        // leads into the password and the bids, and the ***** line closes them.
        assertTrue(text.startsWith(AbstractFormWriter.JAVA_BID_MARK + "\r\nLocalTime = "));
        assertTrue(text.contains("\r\nUTCTime = "));
        String body = "\r\n\r\nzvezda13\r\n7/sell\r\n12/loan\r\n*****\r\n";
        assertTrue(text.contains(body));
        // the defence block and the check byte follow the separator
        assertTrue(text.length() - text.indexOf(body) - body.length() > 20);
    }
}
