/*
 * Delivers one month's calendar to a callback as a list of CalendarInfo. readCalendarEvents checks
 * a per-month file under the working path. If that file is missing or at least a day old, it
 * downloads fresh data and forwards the download's events to the callback. Otherwise it parses the
 * existing file at once. Parsing reads a JSON array of CalendarJsonEntity with Gson and converts
 * each element's date string.
 */
package com.fa13.data.web.calendar;

import com.fa13.data.web.DownloadFileFromURL;
import com.fa13.model.api.ICalendarService;
import com.fa13.model.api.ILongOperation;
import com.fa13.model.calendar.CalendarInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Supplies calendar entries for one month, downloading the JSON or reusing a local copy.
 */
public class CalendarService implements ICalendarService
{
    public static final String TAG = "CalendarService";
    
    private static final String SERVICE_URL = "https://fa13.info/api/calendar";
    
    private String getUrl(int year, int month)
    {
        // Year 2026 and month 12 give ".../api/calendar/2026/12".
        return SERVICE_URL + "/" + year + "/" + month;
    }
    
    
    /**
     * Month first, then day, then year: "12.31.2026" parses to 31 December 2026.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
    
    @Override
    public void readCalendarEvents(final int year, final int month, String workingDataPath, 
            final ILongOperation<List<CalendarInfo>> callback)
    {
        // The cache file is named "<year>_<month>" with no extension, e.g. "2026_12".
        String full_path = workingDataPath + File.separator + year+"_"+month; 
        System.out.println("CalendarService: full_path="+full_path);
        
        File localFile = new File(full_path);
        
        Calendar c = Calendar.getInstance();
        System.out.println("CalendarService: sysTime = "+c.getTime());
        System.out.println("CalendarService: localFile.lastModified = "+new Date(localFile.lastModified()));
        
        // the local copy is reused for one day (lastModified is in milliseconds)
        if (!localFile.exists() || (c.getTimeInMillis() - localFile.lastModified()>=24*3600*1000L))
        {
            // A file written 25 hours ago is 90,000,000 ms old, past the 86,400,000 ms limit, so
            // it is fetched again; one written 23 hours ago is reused.
            String fileUrl = getUrl(year, month);
            System.out.println("CalendarService: downloading calendar from ["+ fileUrl +"]");
            
            // The adapter passes onStart, onFailure and progress straight through and converts
            // only the downloaded file into the result list.
            DownloadFileFromURL downloadTask = new DownloadFileFromURL(fileUrl, workingDataPath, 1, new ILongOperation<File>()
            {
                @Override
                public void onStart()
                {
                    if (callback != null)
                        callback.onStart();
                }

                @Override
                public void onFailure(String msg)
                {
                    if (callback != null)
                        callback.onFailure(msg);
                }

                @Override
                public void onSuccess(File result)
                {
                    if (callback != null)
                        callback.onSuccess(getListCalendarInfo(result));
                }

                @Override
                public void onProgressChanged(int progress)
                {
                    if (callback != null)
                        callback.onProgressChanged(progress);
                }
            });

            // Results arrive through the adapter above, not as a return value of this method.
            downloadTask.start();
        }
        else
        {
            System.out.println("CalendarService: local version of calendar found ... loading it");
            
            // The cached path calls onSuccess directly, with no onStart or progress events before
            // it.
            if (callback != null)
                callback.onSuccess(getListCalendarInfo(localFile));
        }
    }


    private List<CalendarInfo> getListCalendarInfo(File f)
    {
        // try-with-resources closes the file on every path; FileReader decodes with the platform
        // default charset.
        try (BufferedReader br = new BufferedReader(new FileReader(f)))
        {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CalendarJsonEntity objects rather than generic maps.
            Type collectionType = new TypeToken<Collection<CalendarJsonEntity>>(){}.getType();
            // An empty file makes fromJson return null, and the loop then throws; the outer catch
            // turns that into a null result.
            Collection<CalendarJsonEntity> col = new Gson().fromJson(br, collectionType);

            List<CalendarInfo> res = new ArrayList<CalendarInfo>();
            
            Date date;
            for(CalendarJsonEntity e: col)
            {
                try
                {
                    date = sdf.parse(e.realdata);
                }
                catch (ParseException e1)
                {
                    e1.printStackTrace();
                    // An unparsable date keeps the entry, with a null date, instead of dropping
                    // it.
                    date = null;
                }
                
                res.add(new CalendarInfo(e.virdata, date, e.opisanie));
            }
            
            return res;
        }
        catch(Exception e)
        {
            // Any failure while reading or converting yields null for the whole month, not a
            // partial list.
            e.printStackTrace();
            return null;
        }
    }
    
}
