/*
 * Posts one training bid as a JSON body over HTTPS to the server's "/api/training" path and
 * reports the outcome as a BidSaveStatus. saveBid wraps the TrainingForm in a TrainingsOnlineBid,
 * attaches the defense info and sends the JSON from toJson with apiKey and team_id headers. A 200
 * response turns the body into the status message. A 403 marks an authorization failure. An
 * IOException records its message. The connection and streams are released in a finally block on
 * every path.
 */
package com.fa13.data.web.bids;

import com.fa13.model.api.AndroidDefenseInfo;
import com.fa13.model.api.bids.BidSaveStatus;
import com.fa13.model.api.bids.ITrainingsBidService;
import com.fa13.model.training.TrainingForm;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class TrainingsBidOnlineService implements ITrainingsBidService
{
    public static final String SERVER_URL = "https://fa13.info";
    public static final String API_URL = "/api/training";
    
    public static final String SEND_CHARSET = "UTF-8";
    
 
    private String server;

    public TrainingsBidOnlineService(String server)
    {
        this.server = server;
        if (this.server==null || this.server.isEmpty())
            this.server = SERVER_URL;
    }
    public TrainingsBidOnlineService()
    {
        this(SERVER_URL);
    }
    
    /**
     * Plain concatenation, so a server value ending in "/" would produce a double slash before
     * "api".
     */
    private String getServiceUrl()
    {
        return server + API_URL;
    }


    @Override
    public BidSaveStatus saveBid(String offlineID, AndroidDefenseInfo defenseInfo, TrainingForm offlineBid)
    {
        DataOutputStream wr = null;
        BufferedReader reader = null;
        BidSaveStatus result = new BidSaveStatus(false,null);
        
        TrainingsOnlineBid postData = new TrainingsOnlineBid(offlineBid);
        postData.setDefenseInfo(defenseInfo);
        
        HttpsURLConnection conn = null;
        try
        {
            System.out.println("getServiceUrl()="+getServiceUrl());
            // The cast only holds for an https URL, so the configured server must use that scheme.
            conn = (HttpsURLConnection) new URL(getServiceUrl()).openConnection();
            // defenseInfo and its manager info must be non-null here, unlike in toJson, which
            // tolerates a missing defenseInfo.
            conn.setRequestProperty("apiKey", defenseInfo.getManagerInfo().getApiKey());
            conn.setRequestMethod("POST");

            // Output must be enabled before getOutputStream is called, or no request body can be
            // written.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            // Если вы посылаете HTML Post data это обязательно
            conn.setRequestProperty("Content-Type", "application/json");
            // The team id travels twice, here as a header and inside the body as team_sok.
            conn.setRequestProperty("team_id", offlineBid.getTeamID()); // add header
            
            wr = new DataOutputStream(conn.getOutputStream());
            String res = postData.toJson();
            // The body is sent as UTF-8 bytes, although the Content-Type header names no charset.
            byte[] resBytes = res.getBytes(SEND_CHARSET);
            wr.write(resBytes);
            wr.flush();

            // Reading the status completes the request and blocks until the server answers.
            int responseCode = conn.getResponseCode();
            System.out.println("responseCode="+responseCode);

            if (responseCode == HttpsURLConnection.HTTP_OK)
            {
                InputStream responseStream = conn.getInputStream();
                // InputStreamReader with no charset decodes the reply with the platform default.
                reader = new BufferedReader(new InputStreamReader(responseStream));

                // Прочитаем ответ
                StringBuffer buf = new StringBuffer();
                String line;
                // readLine strips line ends and each line is followed by '\r', so a two-line body
                // "a", "b" becomes "a\rb\r".
                while ((line = reader.readLine()) != null)
                {
                    buf.append(line);
                    buf.append('\r');
                }

                // Closing here and again in finally is harmless, since closing an already closed
                // reader has no effect.
                reader.close();

                result.setMessage(buf.toString());
                result.setOk(true);
            }
            else if (responseCode == HttpsURLConnection.HTTP_FORBIDDEN)
            {
                // authFailed separates a rejected API key (403) from other failures, which leave
                // it unset.
                result.setOk(false);
                result.setAuthFailed(true);
                result.setMessage("authorization failed");
            }
        }
        catch (IOException e)
        {
            // Covers failures while connecting, writing the body or reading the reply; getMessage
            // may be null.
            result.setOk(false);
            result.setMessage(e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            // Each close catches its own exception, so a failing writer close still lets the
            // reader close and the disconnect run.
            if (wr != null)
            {
                try
                {
                    wr.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (conn!=null)
                conn.disconnect();
        }
        
        // A null message prints as an empty string.
        System.out.println("result.message: "+ (result.getMessage()!=null?result.getMessage():""));
        return result;
    }


    @Override
    public TrainingForm readBid(String bidId)
    {
        return null;
    }

    @Override
    public List<TrainingForm> readAllBids(String teamID, String bidId)
    {
        return null;
    }

}
