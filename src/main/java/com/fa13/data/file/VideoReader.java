/*
 * Loads a match replay from a zip archive into a Video model. readVideo finds the binary .gr entry
 * and the .txt entry and passes the binary stream to parseInputStream. That method XOR-decodes the
 * stream and builds one frame per pass of 23 position slots, collecting event lines as it goes.
 * The text stream then goes to addVideoInfo, which attaches both teams' rosters and shirt numbers.
 * The text is read only after the frames exist, because addVideoInfo writes into the Video the
 * parser returned, and any failure along the way surfaces as a ReaderException.
 */
package com.fa13.data.file;

import com.fa13.model.video.Video;
import com.fa13.model.video.VideoBall;
import com.fa13.model.video.VideoFrame;
import com.fa13.model.video.VideoPlayer;
import com.fa13.model.video.VideoPlayerInfo;
import com.fa13.model.video.VideoTeamsInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VideoReader {

  /**
   * Only paths ending in ".zip" are read. Any other name skips the whole try body, and the method
   * returns null without touching the file system.
   */
  public static Video readVideo(String videoFile) throws ReaderException {
    ZipFile zf = null;
    try {
      File f = new File(videoFile);
      if (videoFile.endsWith(".zip")) {
        zf = new ZipFile(f);
        ZipEntry ze;
        Enumeration<? extends ZipEntry> en = zf.entries();
        InputStream dat = null, text = null;
        // If several entries share a suffix, the last .gr and the last .txt in enumeration order
        // win. Earlier streams are left for the archive close to release.
        while (en.hasMoreElements()) {
          ze = en.nextElement();
          if (ze.getName().endsWith(".gr")) {
            ze = new ZipEntry(ze);
            dat = zf.getInputStream(ze);
          } else if (ze.getName().endsWith(".txt")) {
            ze = new ZipEntry(ze);
            text = zf.getInputStream(ze);
          }
        }

        // When the archive has no .gr or no .txt entry, the matching stream is still null here,
        // and the resulting exception becomes a ReaderException below.
        Video video = parseInputStream(dat);
        addVideoInfo(video, text);
        dat.close();
        text.close();
        return video;
      }
    } catch (Exception e) {
      // The cause is dropped, so callers see only the file name, whether opening, parsing or
      // reading the text failed.
      throw new ReaderException("Unable to open video file: " + videoFile);
    } finally {
      // Closing the archive also closes the entry streams a failed parse left open.
      try { if (zf != null) zf.close(); } catch (IOException e) { }
    }
    return null;
  }

  /**
   * Expects a fixed text layout: five header lines, the home roster line, one unread line and the
   * away roster line. Then come lines up to "*", followed by 18 home and 18 away shirt numbers,
   * one per line. Input that ends early or lacks the delimiters throws a runtime exception from
   * the readLine results or from substring.
   */
  private static void addVideoInfo(Video video, InputStream text) throws IOException {
    BufferedReader br = null;
    try {
      br = new BufferedReader(new InputStreamReader(text, "Cp1251"));
    } catch (UnsupportedEncodingException e) {
      System.err.println("Error while encoding all file");
    }
    br.readLine();
    br.readLine();
    br.readLine();
    br.readLine();
    br.readLine();

    VideoTeamsInfo info = new VideoTeamsInfo();

    String string = br.readLine();

    // The roster is the text after the first '('. For example, "Team (a,b,c,d,e,f,g,h,i,j,k; R:
    // l,m,n,o,p,q,r)" yields a..j from the loop, k before ';', l..q from the second loop and r
    // before ')', 18 entries in all.
    string = string.substring(string.indexOf('(')+1);

    for(int i = 0; i<10; i++) {
      info.homePlayers.add(new VideoPlayerInfo());
      info.homePlayers.get(i).setInfo(string.substring(0, string.indexOf(',')));
      string = string.substring(string.indexOf(',') + 1);
    }
    info.homePlayers.add(new VideoPlayerInfo());
    info.homePlayers.get(10).setInfo(string.substring(0, string.indexOf(';')));
    // indexOf(':') searches the remainder, which still begins with the eleventh name, so a ':'
    // inside that name would cut the string early.
    string = string.substring(string.indexOf(':') + 1);
    for(int i = 11; i<17; i++) {
      info.homePlayers.add(new VideoPlayerInfo());
      info.homePlayers.get(i).setInfo(string.substring(0, string.indexOf(',')));
      string = string.substring(string.indexOf(',') + 1);
    }
    info.homePlayers.add(new VideoPlayerInfo());
    info.homePlayers.get(17).setInfo(string.substring(0, string.indexOf(')')));

    br.readLine();

    string = br.readLine();
    string = string.substring(string.indexOf('(')+1);

    for(int i = 0; i<10; i++) {
      info.awayPlayers.add(new VideoPlayerInfo());
      info.awayPlayers.get(i).setInfo(string.substring(0, string.indexOf(',')));
      string = string.substring(string.indexOf(',') + 1);
    }
    info.awayPlayers.add(new VideoPlayerInfo());
    info.awayPlayers.get(10).setInfo(string.substring(0, string.indexOf(';')));
    string = string.substring(string.indexOf(':') + 1);

    for(int i = 11; i<17; i++) {
      info.awayPlayers.add(new VideoPlayerInfo());
      info.awayPlayers.get(i).setInfo(string.substring(0, string.indexOf(',')));
      string = string.substring(string.indexOf(',') + 1);
    }
    info.awayPlayers.add(new VideoPlayerInfo());
    info.awayPlayers.get(17).setInfo(string.substring(0, string.indexOf(')')));

    // skip to the line holding "*"; the shirt numbers follow it
    while(!br.readLine().equals("*")) { }

    // Shirt numbers are assigned by list position, so the i-th number line goes to the i-th roster
    // entry parsed above.
    for(int i = 0; i<18; i++) {
      string = br.readLine();
      info.homePlayers.get(i).setNumber(string);
    }

    for(int i = 0; i<18; i++) {
      string = br.readLine();
      info.awayPlayers.get(i).setNumber(string);
    }

    video.setTeamsInfo(info);
  };


  /**
   * The stream layout is one ignored byte, one key byte, then the XOR-encoded body. The body is a
   * run of frames, and each frame holds 23 slots of two values. Any value in 100..127 is an event
   * code plus its operand bytes rather than a coordinate.
   */
  private static Video parseInputStream(InputStream in) throws IOException {
    Video video = new Video();
    VideoFrame frame = new VideoFrame(0);
    int numOfPlayers = 23;
    in.read();
    // the second byte is the XOR key for the rest of the stream
    int key = in.read();

    int buf;
    int[][] coordinates = new int[numOfPlayers][3];
    // The whole body is decoded into memory before parsing, so the iterator can read ahead across
    // event operands.
    List<Byte> bytes = new ArrayList<Byte>();
    while(true) {
      buf = in.read();
      if(buf == -1)
        break;
      bytes.add((byte)(key ^ buf));
    }
    // The last decoded byte is dropped and never parsed. An empty body would make this remove fail
    // with index -1.
    bytes.remove(bytes.size()-1);

    int shiftTime = 0;
    int time = 0;
    boolean isAction;
    byte player1;
    byte player2;

    Iterator<Byte> it = bytes.iterator();
    // Each pass of this loop yields exactly one frame, even if the bytes run out partway. Slots
    // not reached keep the values left in coordinates from the previous frame.
    while(it.hasNext()) {
      // time counts frames from 1 and only labels event lines. shiftTime, starting at 0 and
      // growing by 6, is the frame's own time value: the third frame gets 12.
      time++;
      for(int i = 1, pl = 0; i < numOfPlayers + 1; i++, pl++) {
        for(int k = 0; k < 2; k++) {
          isAction = true;
          // values 100..127 are event codes followed by two bytes; anything else is a coordinate
          while(isAction && it.hasNext()) {
            // The byte is sign-extended, so a coordinate lies in -128..99, and 100..127 are caught
            // by the switch.
            coordinates[pl][k] = it.next();
            switch(coordinates[pl][k]) {
              case 100:
              case 101:
              case 102:
              case 103:
              case 104:
              case 105:
              case 106:
              case 107:
              case 111:
                // These codes only consume their two operand bytes and add no event line.
                it.next();
                it.next();
                break;
              case 108:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] turn\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 109:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] crossbar\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 110:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] post\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 112:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] heading\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 113:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] tackle\n", time, pl, k));
                it.next();
                it.next();
                break;
              // Code 114 consumes a single operand byte, unlike most codes.
              case 114:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] end\n", time, pl, k));
                it.next();
                break;
              case 115:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] half end\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 116:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] shot\n", time, pl, k));
                it.next();
                it.next();
                break;
              // For 117, 118, 119 and 121, the first operand is a player value printed in the line
              // and the second is skipped.
              case 117:
                player1 = it.next();
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] %3d offside\n", time, pl, k, player1));
                it.next();
                break;
              case 118:
                player1 = it.next();
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] %3d red\n", time, pl, k, player1));
                it.next();
                break;
              case 119:
                player1 = it.next();
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] %3d yellow\n", time, pl, k, player1));
                it.next();
                break;
              case 120:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] free\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 121:
                player1 = it.next();
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] %3d injury\n", time, pl, k, player1));
                it.next();
                break;
              case 122:
                player1 = it.next();
                player2 = it.next();
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] %3d %3d substitution\n", time, pl, k, player1, player2));
                break;
              case 123:
                frame.addAdditionalInfo(String.format("%5d [%2d %1d] out\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 124:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] corner\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 125:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] penalty\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 126:
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] freekick\n", time, pl, k));
                it.next();
                it.next();
                break;
              case 127:
                player1 = it.next();
                player2 = it.next();
                frame.addAdditionalInfo(
                        String.format("%5d [%2d %1d] %3d %3d goal\n", time, pl, k, player1, player2));
                break;
              // A plain coordinate ends the scan for this value. After an event, the loop reads
              // again, so the same slot still gets a coordinate. Operand reads past the end throw
              // NoSuchElementException, which readVideo turns into a ReaderException.
              default:
                isAction = false;
            }
          }
        }

        // 11 home players, 11 away players, then the ball
        if(i <= 11){
          frame.addHomePlayer(new VideoPlayer(coordinates[pl][0], coordinates[pl][1]));
        } else if (i <= 22) {
          frame.addAwayPlayer(new VideoPlayer(coordinates[pl][0], coordinates[pl][1]));
        } else {
          frame.setBall(new VideoBall(coordinates[pl][0], coordinates[pl][1], coordinates[pl][2]));
        }
      }
      // A fresh VideoFrame is made after each add, so each frame keeps its own event lines and
      // players.
      video.addFrame(frame);
      shiftTime += 6;
      frame = new VideoFrame(shiftTime);
    }
    return video;
  }

}
