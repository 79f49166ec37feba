package DotClass;

import ObreLio.ClassInfo;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Keeps classes in insertion order, unique by both fully qualified name and lowercased simple
 * name.
 */
public class ClassList
{
	private LinkedList<ClassListEntry> list = new LinkedList<ClassListEntry>();

	/**
	 * Add a class to the list.
	 *
	 * @param cinfo The classinfo of the class.
	 * @return Null if the class was added, otherwise the other name of the clashing entry.
	 **/
	public String add(ClassInfo cinfo)
	{
		ClassListEntry entry = new ClassListEntry(cinfo);

		// Both checks must pass; two classes with the same simple name in different packages
		// clash, so the second is rejected.
		String ret = find(entry.name(), false);
		if (ret != null)
		{
			return ret;
		}

		ret = find(entry.dot_name(), true);
		if (ret != null)
		{
			return ret;
		}

		list.add(entry);

		return null;
	}

	/**
	 * Lookup a name in the list.
	 *
	 * @param isDotName True if we are providing the dot name, otherwise the class name.
	 * @return Null on not found, otherwise it returns the other name.
	 **/
	public String find(String name, boolean isDotName)
	{
		ListIterator<ClassListEntry> iter = iter();
		while (iter.hasNext())
		{
			ClassListEntry entry = iter.next();
			// Returns the opposite name of the first match, or null if none.
			if (isDotName == false && entry.name().equals(name))
			{
				return entry.dot_name();
			}
			if (isDotName == true && entry.dot_name().equals(name))
			{
				return entry.name();
			}
		}
		return null;
	}

	/**
	 * Give an iterator over the entries.
	 **/
	public ListIterator<ClassListEntry> iter()
	{
		return list.listIterator();
	}
}
