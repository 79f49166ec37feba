package Example;

import CTL.Process;
import CTL.Types.Location;

import galroVan.CTestCI;

public class Client6
{
	public static void main(String args[])
	{
			// Port 8080 with linkage HTTP, matching the values WebServer starts its
			// group with.
			Location l = new Location("localhost", 8080, Location.HTTP);
			Process p = new Process(l);
			CTestCI.use(p);

			boolean res = CTestCI.system("ls");

			System.out.println("Test: " + res);

			CTestCI ctest = new CTestCI();

			System.out.println("3 + 4 = " + ctest.add(3, 4));
	}
}
