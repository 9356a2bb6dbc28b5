package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import main.PpgMIDlet;

public class Leaderboard {
    /**
     * Number of rows found by the last parseScores. The panel draws at most this many online
     * entries.
     */
    public int scoreCount;
    String requestAction = null;
    /**
     * Raw "name,score" rows from the last board reply, in a 10-slot array.
     */
    public String[] scoreRows = null;
    public String[] rawRows = null;
    InputStream responseStream = null;
    NetConnection connection = null;
    /**
     * Outcome of the last board parse. loadScoreboard copies rows only while it equals "YES".
     */
    String parseResult = null;
    Game owner;
    public ScoreEntry[] scoreEntries;
    String lastStatus;
    /**
     * Text the panel shows. After a successful board parse it is "YES", which the panel takes as
     * the signal to draw rows instead of the text.
     */
    public static String statusMessage = "";
    public static String supportNumber = "910000000000";
    public static String playerKey;

    /**
     * scoreEntries always has HighScoreScreen.maxEntries non-null slots, which loadScoreboard
     * fills.
     */
    public Leaderboard(Game game) {
        owner = game;
        int i;
        scoreEntries = new ScoreEntry[HighScoreScreen.maxEntries];

        for (i = 0; i < HighScoreScreen.maxEntries; ++i) {
            scoreEntries[i] = new ScoreEntry();
        }

    }

    /**
     * Reads up to 128 bytes from the MIDNURL address. The text after the first space, trimmed,
     * becomes playerKey, so for example "OK abc123 " gives "abc123". With no space, indexOf
     * returns -1 and the whole reply is kept. An empty reply sets playerKey to "", while a failure
     * sets statusMessage and leaves playerKey unchanged.
     */
    public void fetchPlayerKey() {
        String requestURL = PpgMIDlet.instance.getProperty("MIDNURL");

        try {
            if (requestURL.startsWith("http://") || requestURL.startsWith("https://")) {
                connection = ConnectionFactory.open(requestURL, 3);
            } else {
                connection = ConnectionFactory.open("http://" + requestURL, 3);
            }

            lastStatus = "conn created";
        } catch (Exception e) {
            statusMessage = "Connection Error.";
            return;
        }

        try {
            connection.getResponseCode();
            responseStream = connection.openInputStream();
            byte[] response = new byte[128];
            byte responseChar = (byte) responseStream.read();
            response[0] = responseChar;

            int k;
            // Stops at end of stream or after 128 bytes. k counts the bytes stored for the String
            // below.
            for (k = 0; responseChar != -1 && k < response.length; ++k) {
                response[k] = responseChar;
                responseChar = (byte) responseStream.read();
                lastStatus = lastStatus + responseChar;
            }

            responseStream.close();
            String reply = new String(response, 0, k);
            if (!reply.equals("") && reply.length() > 0) {
                // the key follows the first space of the response
                playerKey = reply;
                playerKey = reply.substring(reply.indexOf(32) + 1, reply.length());
                playerKey = playerKey.trim();
                return;
            }

            playerKey = "";
        } catch (IOException e) {
            statusMessage = "Connection Error.";
        } catch (Exception e) {
            statusMessage = "Connection Error.";
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                // closing errors are ignored
            }
        }
    }

    /**
     * The name goes into the query string URL-encoded and the score unchanged, with playerKey as
     * midn.
     */
    public void submitScore(String userName, String scoreStr) {
        this.requestAction = "SubmitScore";
        String responseStr = new String();
        String midn = playerKey;
        String gameid = PpgMIDlet.instance.getProperty("gameid");
        String lb = PpgMIDlet.instance.getProperty("LEADERBOARDURL");
        // The name is the only value encoded; the score string and playerKey are added to the
        // query as they are.
        String requestURL = lb + "?ac=" + this.requestAction + "&midn=" + midn + "&gameid=" + gameid + "&name=" + URLEncoder.encode(userName, StandardCharsets.UTF_8) + "&score=" + scoreStr;

        try {
            if (requestURL.startsWith("http://") || requestURL.startsWith("https://")) {
                this.connection = ConnectionFactory.open(requestURL, 3);
            } else {
                this.connection = ConnectionFactory.open("http://" + requestURL, 3);
            }

            System.out.println("httpConnect done " + this.connection);
        } catch (Exception e) {
            this.lastStatus = e.getMessage();
            statusMessage = "Connection failed. Please try again later.";
            System.out.println(e);
            e.printStackTrace();
            return;
        }

        try {
            System.out.println("conn.getResponseCode() " + this.connection.getResponseMessage());
            // Only a 200 reply is read, up to 128 bytes. The loop repeats because read can return
            // fewer bytes than asked for.
            if (this.connection.getResponseCode() == 200) {
                this.responseStream = this.connection.openInputStream();
                byte[] buffer = new byte[128];
                int bytesRead = 0;

                while (bytesRead < 128) {
                    int count = this.responseStream.read(buffer, bytesRead, 128 - bytesRead);
                    if (count < 0) {
                        break;
                    }

                    bytesRead += count;
                }

                this.responseStream.close();
                responseStr = new String(buffer, 0, bytesRead);
                // Any "NO" in the reply reports the score as not placed. Anything else, an empty
                // body included, reports a top place.
                if (responseStr.indexOf("NO") != -1) {
                    statusMessage = "You are not among the top 10 Scoreres.";
                } else {
                    statusMessage = "You are among the top 10 Scoreres.";
                }
            } else {
                this.lastStatus = "Response Not ok";
                statusMessage = "Connection failed, Please try again later.";
            }

            this.connection.close();
        } catch (IOException e) {
            statusMessage = "Connection failed. Please try again later.";
        } finally {
            // Whichever of the stream and connection are still set are closed and their fields
            // cleared, so the next request starts from nulls.
            try {
                if (this.responseStream != null) {
                    this.responseStream.close();
                    this.responseStream = null;
                }
            } catch (IOException e) {
                this.lastStatus = e.getMessage();
            }

            try {
                if (this.connection != null) {
                    this.connection.close();
                    this.connection = null;
                }
            } catch (IOException e) {
                // closing errors are ignored
            }

        }

    }

    /**
     * Requests the board with playerKey and gameid and reads up to 256 bytes. parseScores' verdict
     * goes into both statusMessage and parseResult. On "YES", up to maxEntries rows are copied
     * into the existing scoreEntries. If the connection cannot be opened, the method returns early
     * and the entries are not touched.
     */
    public void loadScoreboard() {
        this.requestAction = "ScoreBoard";
        String responseStr = new String();
        this.lastStatus = "getting midn n gameid";
        String midn = PpgMIDlet.instance.getProperty("midn");
        String gameId = PpgMIDlet.instance.getProperty("gameid");
        this.lastStatus = "midn n gameid set";
        String leaderboardURL = PpgMIDlet.instance.getProperty("LEADERBOARDURL");
        String requestURL = leaderboardURL + "?ac=" + this.requestAction + "&midn=" + playerKey + "&gameid=" + gameId;
        System.out.println("url..." + requestURL);

        try {
            if (requestURL.startsWith("http://") || requestURL.startsWith("https://")) {
                this.connection = ConnectionFactory.open(requestURL, 3);
            } else {
                this.connection = ConnectionFactory.open("http://" + requestURL, 3);
            }

            this.lastStatus = "conn created";
        } catch (Exception e) {
            statusMessage = "Connection Error.";
            return;
        }

        try {
            this.connection.getResponseCode();
            this.responseStream = this.connection.openInputStream();
            byte[] buffer = new byte[256];
            byte responseChar = (byte) this.responseStream.read();
            buffer[0] = responseChar;

            int i;
            for (i = 0; responseChar != -1 && i < buffer.length; ++i) {
                buffer[i] = responseChar;
                responseChar = (byte) this.responseStream.read();
                this.lastStatus = this.lastStatus + responseChar;
            }

            this.responseStream.close();
            responseStr = new String(buffer, 0, i);
            statusMessage = "";

            try {
                // A parse exception becomes a connection error, and the finally copies whichever
                // message resulted into parseResult, which the row copy below checks.
                statusMessage = this.parseScores(responseStr);
            } catch (Exception e) {
                statusMessage = "Connection Error.";
            } finally {
                this.parseResult = statusMessage;
            }
        } catch (IOException e) {
            statusMessage = "Connection Error.";
        } catch (Exception e) {
            statusMessage = "Connection Error.";
        } finally {
            try {
                this.connection.close();
            } catch (IOException e) {
                // closing errors are ignored
            }
        }

        if (this.scoreRows != null && this.parseResult.equals("YES")) {
            int count = this.scoreRows.length;
            if (count >= HighScoreScreen.maxEntries) {
                count = HighScoreScreen.maxEntries;
            }

            for (int i = 0; i < count; ++i) {
                String row = this.scoreRows[i];
                // A null row ends the copy. Entries past it keep their earlier values, but
                // scoreCount still limits what the panel draws.
                if (row == null) {
                    return;
                }

                // each row is "name,score"
                this.scoreEntries[i].name = row.substring(0, row.indexOf(",")).trim();
                // The score is parsed from after the trimmed name and its comma. For example,
                // "ann,1200" gives name "ann" and score 1200.
                this.scoreEntries[i].score = Integer.parseInt(row.substring(this.scoreEntries[i].name.length() + 1, row.length()).trim());
            }

        }
    }

    /**
     * Splits the reply on '#'. Text before the first '#' is skipped, each piece between two '#'
     * becomes a trimmed row counted in scoreCount, and text after the last '#' is dropped. For
     * example, "OK#ann,1200#bob,900#" gives two rows. Any non-empty reply returns "YES", even one
     * with no rows, and an empty reply returns "NO".
     */
    public String parseScores(String response) {
        this.parseResult = null;
        this.scoreRows = null;
        int beginIndex = response.indexOf("#") + 1;
        int length = response.length();
        this.scoreCount = 0;
        if (length > 0) {
            String data = response;
            this.scoreRows = new String[10];
            int i = 0;
            try {
                // rows are separated by '#'
                while (i < length && data.indexOf('#', beginIndex) != -1) {
                    int end = data.indexOf('#', beginIndex);
                    this.scoreRows[i] = data.substring(beginIndex, end).trim();
                    data = data + this.scoreRows[i];
                    beginIndex = end + 1;
                    this.scoreCount += 1;
                    ++i;
                }

                return "YES";
            } catch (Exception e) {
                // the remaining text goes into the slot that failed
                this.scoreRows[i] = data.substring(beginIndex).trim();
            }

            return "YES";
        } else {
            return "NO";
        }
    }
}
