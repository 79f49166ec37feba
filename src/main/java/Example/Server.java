package Example;

import CTL.Group;
import CTL.RUtil;
import CTL.ToolBase;
import CTL.Types.Location;

public class Server extends ToolBase
{
	public static void main(String args[])
	{
		// C/C++ stub classes
		loadClasses(findClasses("Impl"));		// find classes in ./Impl

		try{
			// run as group
			boolean run_as_group = true;
			int port = 0;

			// With no arguments the port stays 0 and the node runs as a group.
			if(args.length > 0)
			{
				port = RUtil.tryInt(args[0]);
				// A first argument tryInt maps to -1 switches to a group built from the raw
				// arguments.
				run_as_group = (port != -1);
			}

			Group g = null;

			if(!run_as_group)
				g = new Group(args);
			else
				// run as fully featured server; announce itself to the network
				g = new Group("localhost", port, 0, 2, Location.TCP, null);

			g.run();
		}catch(Exception e)
		{
			RUtil.except(e);
		}
	}
}
