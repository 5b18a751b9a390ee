/*
 * Uploads one file plus a set of text fields as a multipart/form-data POST over HttpURLConnection
 * and returns the response body as a single string. multipartRequest writes the file part, then
 * one text part per map entry, then the closing boundary, and convertStreamToString reads the
 * reply. Any exception, including a non-200 status, is logged and rethrown as CustomException
 * carrying only the message text.
 */
package com.fa13.android;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AndroidHttpUtils {
    public static final String TAG = AndroidHttpUtils.class.getName();

    /**
     * Executes a multipart POST request uploading the given file together with
     * the given text fields and returns the response body.
     */
    public String multipartRequest(String urlpath, Map<String, String> keyValueMap,
                                       String filePath, String fieldName, String contentType) throws CustomException {

        // The timestamp between asterisks gives, for example, "*****12345*****"; every part line
        // below ends in CRLF, as multipart framing requires.
        String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
        // The uploaded file name is the text after the last '/', so "dir/sub/report.txt" yields
        // "report.txt", and a path with no slash is used whole.
        String[] tokens = filePath.split("/");
        String fileName = tokens[tokens.length-1];
        String crlf = "\r\n";
        String twoHyphens = "--";
        DataOutputStream outputStream;
        try {
            File file = null;
            FileInputStream inputStream;
            file = new File(filePath);

            inputStream = new FileInputStream(file);

            URL url = new URL(urlpath);
            final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

            urlConnection.setDoInput(true);

            outputStream = new DataOutputStream(urlConnection.getOutputStream());

            // Each part opens with "--" plus the boundary, then its headers, then an empty line
            // before the content.
            outputStream.writeBytes(twoHyphens + boundary + crlf);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + crlf);
            outputStream.writeBytes("Content-Type: "+ contentType+crlf);
            outputStream.writeBytes("Content-Transfer-Encoding: binary"+crlf);
            outputStream.writeBytes(crlf);
            // Reads are capped at 1 MiB per chunk. For example, a 2.5 MiB file read with
            // available() reporting the remainder goes 1 MiB, 1 MiB, 0.5 MiB. Then available()
            // gives 0, the next read asks for 0 bytes and returns 0, and the loop ends.
            int maxBufferSize = 1024*1024;
            int bytesAvailable = inputStream.available();
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = inputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);

                bytesAvailable = inputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = inputStream.read(buffer, 0, bufferSize);
            }

            // This CRLF ends the file content before the next boundary line.
            outputStream.writeBytes(crlf);

            // Each map entry becomes its own text/plain part after the file.
            // DataOutputStream.writeBytes keeps only the low eight bits of each char of keys and
            // values.
            for(String filedKey : keyValueMap.keySet()) {
                String fieldValue = keyValueMap.get(filedKey);

                outputStream.writeBytes(twoHyphens + boundary + crlf);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + filedKey + "\"" + crlf);
                outputStream.writeBytes("Content-Type: text/plain" + crlf);
                outputStream.writeBytes(crlf);
                outputStream.writeBytes(fieldValue);
                outputStream.writeBytes(crlf);
            }

            // The closing delimiter carries two extra hyphens after the boundary, which marks the
            // end of the body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);


            // Asking for the response code completes the request and waits for the server. Only
            // 200 passes; any other code is thrown here, caught below and rewrapped with the same
            // message.
            int responseCode = urlConnection.getResponseCode();

            if(HttpURLConnection.HTTP_OK != responseCode) {
                throw new CustomException("Failed to upload code:" + responseCode + " "+urlConnection.getResponseMessage());
            }

            InputStream responseStream = urlConnection.getInputStream();

            String responseStr = convertStreamToString(responseStream);

            // These streams are closed only on the success path that reaches this point.
            inputStream.close();
            responseStream.close();

            outputStream.flush();
            outputStream.close();

            return responseStr;
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
            throw new CustomException(e.getLocalizedMessage());
        }
    }

    /**
     * Lines are appended without separators, so a reply of "a\nb" comes back as "ab". A read error
     * is printed, and whatever was read so far is returned.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /*-------------Internal classes and types--------------*/

    class CustomException extends Exception {
        /**
         * Keeps only a message string, with no cause attached.
         */
        public CustomException(String s) {
            super(s);
        }
    }

    public static String executeMultiPartRequest(String urlString, Map<String, Object> parameters) {
        return null;
    }
}
