/*
 * Builds a text form for one object and writes it as Windows-charset bytes. The form is a header
 * (the Java build mark plus local and UTC timestamps), a body appended by the subclass, a "*****"
 * separator, and defence data computed from the header and body text. Subclasses implement
 * appendFormData and may supply extra defence values.
 */
package com.fa13.data.file;

import com.fa13.model.All;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class AbstractFormWriter<T> {
    public static final String WIN1302_BID_MARK = "Заявка составлена с помощью Build-1302";
    public static final String WIN1401_BID_MARK = "Заявка составлена с помощью Build-1401";
    public static final String JAVA_BID_MARK = "Заявка составлена с помощью BuildJava-1.0";

    public static final String LINE_BREAK = "\r\n";

    public void write(All all, String fileName, T obj) throws IOException {
        try (OutputStream stream = new FileOutputStream(fileName)) {
            // Only the file-name overload wraps output in HashingOutputStream.
            write(all, new HashingOutputStream(stream), obj);
        }
    }

    public void write(All all, OutputStream stream, T obj) throws IOException {
        final StringBuilder sb = new StringBuilder();

        appendFormHeader(sb);
        appendFormData(all, sb, obj);

        final String data = sb.toString();

        String[] additionalDefValues = getAdditionalDefenceValues(obj);

        stream.write(data.getBytes(HashingOutputStream.WIN_CHARSET));
        stream.write("*****\r\n".getBytes(HashingOutputStream.WIN_CHARSET));
        // Defence data covers the header and body text only, not the separator line.
        stream.write(AndroidProtectionUtils.getDefenceData(data, HashingOutputStream.WIN_CHARSET, additionalDefValues));

        // Closes the caller's stream, so it cannot be reused after this call.
        stream.close();
    }

    protected void appendLine(StringBuilder sb, CharSequence text) {
        sb.append(text);
        sb.append(LINE_BREAK);
    }

    protected void appendLine(StringBuilder sb, int text) {
        sb.append(text);
        sb.append(LINE_BREAK);
    }

    protected void appendFormHeader(StringBuilder sb) {
        Date now = new Date();

        appendLine(sb, JAVA_BID_MARK);

        // Fields are unpadded, so single-digit months, hours, minutes and seconds print as one
        // digit.
        final SimpleDateFormat fmt = new SimpleDateFormat("M/d/yyyy H:m:s");

        appendLine(sb, "LocalTime = " + fmt.format(now));

        // The same instant is formatted a second time, now in UTC.
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        appendLine(sb, "UTCTime = " + fmt.format(now));
        // The blank line ends the header before the form data.
        sb.append(LINE_BREAK);
    }

    protected abstract void appendFormData(All all, StringBuilder sb, T obj);

    protected String[] getAdditionalDefenceValues(T obj) {
        // The default empty array adds no extra values.
        return new String[0];
    }
}
