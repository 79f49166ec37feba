package Example;

import CTL.Process;
import CTL.Types.Location;

import java.util.Iterator;
import java.util.Vector;

import galroVan.ApplicationCI;

public class Client7
{
	public static void main(String args[])
	{
		java.util.List v = Location.parseFile("locs.txt");
		for(Iterator it = v.iterator(); it.hasNext();)
		{
			Location l = (Location) it.next();
			Process p = new Process(l);
			ApplicationCI.use(p);

			System.out.println(ApplicationCI.run());
		}
	}
}
