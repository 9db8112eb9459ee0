/*
 * Plain holder for a category's id, name, count and star; unset ints read as 0 and an unset name
 * as null.
 */
package Structure;

public class catStructure {
	private int id;
	private String name;
	private int count,star;
	
	public void setId(int id)
	{
		this.id = id;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setCount(int count)
	{
		this.count = count;
	}
	public void setStar(int star)
	{
		this.star = star;
	}
	public int getId()
	{
		return this.id;
	}
	public String getName()
	{
		return this.name;
	}
	public int getCount()
	{
		return this.count;
	}
	public int getStar()
	{
		return this.star;
	}
}
