/*
 * Opens a non-blocking socket channel to port 1337 on the local host, prints the results of
 * connect and finishConnect, then calls finishConnect until the connection is established.
 */
package Test.nio;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class
NIOClient
{
	public static void
	main (String[] args)
	{
		try {
			Selector sel = Selector.open ();

			InetSocketAddress addr = new InetSocketAddress
				(InetAddress.getLocalHost (), 1337);
			SocketChannel chan = SocketChannel.open ();
			chan.configureBlocking (false);

			chan.register
				(sel, SelectionKey.OP_READ);
			// Registering the same channel with the same selector again updates the existing key,
			// so its interest set is now write only.
			chan.register (sel, SelectionKey.OP_WRITE);

			// In non-blocking mode connect may return false while the connection is still pending.
			System.out.println ("connect(): " +
					chan.connect (addr));

			System.out.println ("finishConnect(): " +
					chan.finishConnect ());

			// A connect still pending needs further finishConnect calls to complete.
			while (! chan.finishConnect ());

			System.out.println ("Connection established.\n");
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}
}
