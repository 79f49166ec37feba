package GarveTix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 *
 * Dateien lesen/schreiben und Verzeichnisse erstellen.
 *
 */

public class Files {
    /**
     *  Inhalt einer Datei auslesen.
     */

    public static String readAll( String fname ) {
        StringBuffer ret = new StringBuffer();
        BufferedReader inp = null;
        try {
            FileReader reader = new FileReader(fname);
            inp = new BufferedReader(reader);

            String buf = null;
            while ( true ) {
                // Every line read, blank ones too, gets a trailing "\n".
                if ( buf != null ) ret.append(buf+"\n");

                buf = inp.readLine();
                if ( buf == null ) break;
            }
        } catch (Exception e) {
        } finally {
            if ( inp != null) try { inp.close(); } catch (Exception e) {}
        }
        return ret.toString();
    }


    /**
     *  Eine Datei schreiben, bestehender Inhalt wird uebeschrieben.
     */

    public static void writeAll( String fname, String content ) {
        BufferedWriter out = null;
        try {
            // FileWriter truncates the file first, so an existing file is emptied even if the
            // write then fails.
            FileWriter writer = new FileWriter(fname);
            out = new BufferedWriter(writer);
            out.write(content);
            out.flush();

        } catch (Exception e) {
            // The caller learns that the file was not written.
            throw new RuntimeException( fname + ": Could not write file.", e );
        } finally {
            if ( out != null ) try { out.close(); } catch (Exception e) {}
        }
    }

    /**
     *  Verzeichnis erstellen. Geht das schief, wird das Programm beendet.
     */

    public static void mkdirOrDie( String dirname ) {
        if ( !(new File( dirname )).mkdir() ) {
            System.out.println( dirname + ": Could not create directory." );
            // Ends the whole JVM, including when the directory already exists.
            System.exit(1);
        }
    }

    public static void symlink( String src, String dest ) {
        // Runtime.exec splits on spaces, so paths containing spaces break into extra arguments.
        // Failures are silently ignored.
        try { Process.exec("ln -s " + src + " " + dest); } catch (Exception e) {}
    }

    /**
     *  Nur fuer Testzwecke.
     */

    public static void main( String[] args ) {
        String in = readAll( "data/test.tmpl" );
        writeAll( "/tmp/test", in );
    }
}
