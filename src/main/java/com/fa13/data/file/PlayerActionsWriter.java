/*
 * Builds a player-actions request as CRLF-separated Cp1251 text. The text holds a bid mark, the
 * local and UTC time of writing, the password and one line per non-empty bid. After it come a
 * separator and defence data computed from that text and the team id. For files, the stream is
 * wrapped in HashingOutputStream, whose close adds a check byte after all of this.
 */
package com.fa13.data.file;

import com.fa13.model.PlayerActions;
import com.fa13.model.PlayerBid;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static com.fa13.data.file.HashingOutputStream.WIN_CHARSET;

/**
 * Writer for all player's actions files
 */
public class PlayerActionsWriter {

    private static final String END_OF_LINE = "\r\n";
    private static final String FILE_SEPARATOR = "*****\r\n";

    /**
     * Write content for given action model to file
     * @param fileName filename
     * @param actions actions model
     * @throws IOException
     */
    public static void writePlayerActionsFile(String fileName, PlayerActions actions) throws IOException {
        // try-with-resources closes the file even when writing fails. After a successful
        // out.close() the file is already closed, and the second close is harmless for
        // FileOutputStream.
        try (FileOutputStream file = new FileOutputStream(fileName)) {
            HashingOutputStream out = new HashingOutputStream(file);
            writePlayerActions(out, actions);
            // This explicit close flushes the buffered bytes and appends the hash byte. Without it
            // the buffered content and the hash would never reach the file.
            out.close();
        }
    }

    public static void writePlayerActions(OutputStream out, PlayerActions actions) throws IOException {
        String fileContent = createRequestContent(actions);
        out.write(fileContent.getBytes(WIN_CHARSET));
        out.write(FILE_SEPARATOR.getBytes(WIN_CHARSET));
        // The defence data is computed from the content string alone, not including the separator.
        out.write(AndroidProtectionUtils.getDefenceData(fileContent, WIN_CHARSET, getAdditionalDefenceValues(actions)));
    }
    private static String createRequestContent(PlayerActions actions) {
        StringBuilder sb = new StringBuilder();

        sb.append(AbstractFormWriter.JAVA_BID_MARK).append(END_OF_LINE);
        Date date = new Date();
        // The pattern has no zero padding, e.g. "3/7/2024 9:5:3" style output. It uses the default
        // time zone until the change below.
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy H:m:s");
        sb
                .append("LocalTime = ")
                .append(format.format(date))
                .append(END_OF_LINE);
        // The same Date instance is formatted again, so both timestamps describe the same moment.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        sb
                .append("UTCTime = ")
                .append(format.format(date))
                .append(END_OF_LINE);
        sb.append(END_OF_LINE);
        sb.append(actions.getPassword() == null ? "" : actions.getPassword()).append(END_OF_LINE);

        for (PlayerBid bid : actions.getBids()) {
            // Only bids with a positive shirt number that are not empty become lines; the rest are
            // dropped without trace.
            if (bid.getNumber() > 0 && !bid.isEmpty()) {
                sb
                    .append(bid.toString())
                    .append(END_OF_LINE);
            }
        }

        return sb.toString();
    }
    /**
     * find dynamic additional values for the current form
     */
    protected static String[] getAdditionalDefenceValues(PlayerActions actions) {
        return new String[] { actions.getTeamID() };
    }

}
