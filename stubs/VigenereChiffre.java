/*
 * A Vigenere cipher written for this project, used by name ("VigenereChiffre") through
 * Components.Crypt. It works on raw bytes, so any file can be enciphered.
 */

import de.tubs.cs.iti.krypto.chiffre.Cipher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

/**
 * Vigenere over the byte alphabet 0..255 (modulus 256): byte i of the file is shifted by key
 * shift i mod key length. The key is 4 to 16 shifts, each 0..255.
 *
 * Key file: one text line, the modulus followed by the shifts, separated by spaces, e.g.
 * "256 17 3 250 96".
 */
public class VigenereChiffre implements Cipher
{
	private static final int MOD = 256;

	private int[] key = null;

	public VigenereChiffre()
	{ }

	public void makeKey()
	{
		SecureRandom rnd = new SecureRandom();
		key = new int[4 + rnd.nextInt(13)];
		for(int i = 0; i < key.length; i++)
			key[i] = rnd.nextInt(MOD);
	}

	public void readKey( File file ) throws IOException
	{
		String[] f = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim().split("\\s+");
		try
		{
			if(f.length < 2 || Integer.parseInt(f[0]) != MOD)
				throw new IOException("not a Vigenere key (modulus " + MOD + " and shifts): " + file);
			int[] k = new int[f.length - 1];
			for(int i = 0; i < k.length; i++)
			{
				k[i] = Integer.parseInt(f[i + 1]);
				if(k[i] < 0 || k[i] >= MOD)
					throw new IOException("shift out of range in " + file + ": " + k[i]);
			}
			key = k;
		}
		catch(NumberFormatException e)
		{ throw new IOException("not a Vigenere key: " + file, e); }
	}

	public void writeKey( File file ) throws IOException
	{
		StringBuilder sb = new StringBuilder().append(MOD);
		for(int k : needKey())
			sb.append(' ').append(k);
		sb.append('\n');
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.US_ASCII));
	}

	public void encipher( File clear, File cipher ) throws IOException
	{ shift(clear, cipher, 1); }

	/** Reads cipher (the second argument) and writes clear (the first), see Cipher.decipher. */
	public void decipher( File clear, File cipher ) throws IOException
	{ shift(cipher, clear, -1); }

	/** Copies from to to, adding sign times the key shift at each position, mod 256. */
	private void shift( File from, File to, int sign ) throws IOException
	{
		int[] k = needKey();
		try(InputStream in = new BufferedInputStream(new FileInputStream(from));
		    OutputStream out = new BufferedOutputStream(new FileOutputStream(to)))
		{
			long pos = 0;
			int b;
			while((b = in.read()) != -1)
				out.write(Math.floorMod(b + sign * k[(int)(pos++ % k.length)], MOD));
		}
	}

	private int[] needKey()
	{
		if(key == null)
			throw new IllegalStateException("no key: call makeKey or readKey first");
		return key;
	}
}
