/*
 * Small stand-in for the course library's Cipher interface (de.tubs.cs.iti.krypto.chiffre),
 * written for this project. It holds only what Components.Crypt calls.
 */
package de.tubs.cs.iti.krypto.chiffre;

import java.io.File;
import java.io.IOException;

/** A file cipher with a key that can be made, saved and loaded. */
public interface Cipher
{
	/** Makes a new random key and keeps it in this object. */
	void makeKey();

	/** Loads the key from a file written by writeKey. */
	void readKey( File key ) throws IOException;

	/** Saves the current key to a file. */
	void writeKey( File key ) throws IOException;

	/** Reads clear and writes its encryption to cipher. */
	void encipher( File clear, File cipher ) throws IOException;

	/**
	 * Reads cipher and writes its decryption to clear. The arguments come in the same order as
	 * for encipher, so here the SECOND one is read and the FIRST one written.
	 */
	void decipher( File clear, File cipher ) throws IOException;
}
