/*
 * Turns a map of scheme names to PlayerPosition arrays into the text layout that SchemeReader
 * parses, then writes it as UTF-8. write builds the whole text with createContents, and
 * writeStringToFile then replaces the file's contents in a single write. Each scheme becomes its
 * name line followed by one line per written player, with CRLF line endings.
 */
package com.fa13.data.file;

import com.fa13.model.game.PlayerPosition;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public class SchemeWriter 
{

	/**
	 * Shared with SchemeReader so that both sides encode and decode the file the same way.
	 */
	public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
	
	/**
	 * Failures opening or writing the file are printed and thrown to the caller.
	 */
	public static final void write(String filepath, Map<String, PlayerPosition[]> schemeToPlayers) throws IOException
	{
		String contents = createContents(schemeToPlayers);
		
		writeStringToFile( new File(filepath), contents, UTF8_CHARSET);
	}
	
	private static void writeStringToFile( File file, String s, Charset encoding ) throws IOException
	{
        BufferedOutputStream bos = null;
        try 
        {
            // FileOutputStream truncates an existing file, so an empty contents string leaves an
            // empty file behind.
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(s.getBytes(encoding));
            bos.flush();
        } 
        catch (FileNotFoundException fnfEx) 
        {
            fnfEx.printStackTrace();
            throw fnfEx;
        } 
        catch (IOException ioEx) 
        {
            ioEx.printStackTrace();
            throw ioEx;
        } 
        finally 
        {
            if (bos != null) 
            {
                try 
                {
                    // The stream is flushed and closed even after a failed write; errors while
                    // closing are ignored, so they do not hide the exception that was rethrown.
                    bos.flush();
                    bos.close();
                }
                catch (Exception ex) {}
            }
        }
    }	
	
	private static String createContents(Map<String, PlayerPosition[]> schemeToPlayers)
	{
		// A null or empty map yields an empty string rather than an error.
		if (schemeToPlayers == null || schemeToPlayers.isEmpty()) return "";
		
		StringBuilder sb = new StringBuilder();	
		
		for (Map.Entry<String, PlayerPosition[]> entry : schemeToPlayers.entrySet())
		{
			// Entries with a null name or a null array are left out entirely, including their name
			// line.
			if (entry.getValue() == null || entry.getKey() == null) continue;
			
			sb.append(entry.getKey());
			sb.append("\r\n");
			for (PlayerPosition player : entry.getValue()) 
			{
				// Goalkeepers and empty slots are not written; SchemeReader recreates a fixed
				// goalkeeper in slot 0.
				if (player == null || player.isGoalkeeper()) continue;
				
				// Writes seven space-separated tokens: the amplua form value, then the defence,
				// attack and free-kick X/Y pairs, which matches the seven-token minimum that
				// SchemeReader checks for.
				sb.append(player.getAmplua().getFormValue()); 
				sb.append(" "); 
				sb.append(player.getDefenceX());
				sb.append(" "); 
				sb.append(player.getDefenceY()); 
				sb.append(" ");
				sb.append(player.getAttackX());
				sb.append(" ");
				sb.append(player.getAttackY());
				sb.append(" ");
				sb.append(player.getFreekickX());
				sb.append(" ");
				sb.append(player.getFreekickY());
				sb.append("\r\n");
			}
		}		
		
		return sb.toString();
	}
	
}
