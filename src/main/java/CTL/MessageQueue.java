package CTL;

import CTL.Streams.OIStream;
import CTL.Types.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class MessageQueue {
	private HashMap<Integer, Header> map0;
	private HashMap<Integer, byte[]> map1;

	public MessageQueue() {
		map0 = new HashMap<Integer, Header>();
		map1 = new HashMap<Integer, byte[]>();
	}

	public void readFrom(OIStream in) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
		Header head = in.serialRead(Header.class);
		byte payload[] = new byte[(int) head.getSize()];
		in.readFully(payload);
		enqueue(head, payload);
	}

	/** Append message to buffer **/
	public void enqueue(Header head, byte[] _msg) {
		int len = (_msg == null) ? 0 : _msg.length;
		if (_msg == null || len < 5)
			return;
		// read 4 byte from end of message (big-endian tag)
		int tag = (_msg[len - 1] & 0xff) + ((_msg[len - 2] & 0xff) << 8) + ((_msg[len - 3] & 0xff) << 16) + ((_msg[len - 4] & 0xff) << 24);
		// copy to new msg buffer
		byte msg[] = new byte[len - 4];
		for (int i = 0; i < len - 4; ++i)
			msg[i] = _msg[i];
		enqueue(tag, head, msg);
	}

	public void enqueue(int tag, Header head, byte[] msg) {
		map0.put(tag, head);
		map1.put(tag, msg);
	}

	/** Get and remove message from buffer **/
	public byte[] payload(int tag) {
		byte[] ret = map1.get(tag);
		map1.remove(tag);
		return ret;
	}

	/** Get and remove message header from buffer **/
	public Header header(int tag) {
		Header head = map0.get(tag);
		map0.remove(tag);
		return head;
	}

	public boolean contains(int tag) {
		return (map0.containsKey(tag) && map1.containsKey(tag));
	}

	public static void main(String args[]) {
		MessageQueue msg = new MessageQueue();
		byte moo[] = new byte[5];
		moo[0] = 23;
		moo[1] = 0;
		moo[2] = 0;
		moo[3] = 2;
		moo[4] = 43;
		msg.enqueue(null, moo);
		if (msg.contains(555) && msg.payload(555)[0] != 23) {
			System.exit(1);
		}
	}
}
