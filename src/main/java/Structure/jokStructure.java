/*
 * Plain holder for one text: id, category, text, time, like count and owner, plus like and report
 * values.
 */
package Structure;

public class jokStructure {
	/**
	 * jokGetter sets all of these except like and report, which stay 0 unless set. It marks ad
	 * placeholders with id -1 and empty text.
	 */
	private int id,time,catid,likeCount,like,report;
	private String text,owner;
	
	public void setId(int id)
	{
		this.id = id;
	}
	public void setText(String text)
	{
		this.text = text;
	}
	public void setCatId(int catid)
	{
		this.catid = catid;
	}
	public void setTime(int time)
	{
		this.time = time;
	}
	public void setLikeCount(int likeCount)
	{
		this.likeCount = likeCount;
	}
	public void setOwner(String owner)
	{
		this.owner = owner;
	}
	public void setLike(int like)
	{
		this.like = like;
	}
	public void setReport(int report)
	{
		this.report = report;
	}
	public int getId()
	{
		return this.id;
	}
	public String getText()
	{
		return this.text;
	}
	public int getCatId()
	{
		return this.catid;
	}
	public int getTime()
	{
		return this.time;
	}
	public int getLikeCount()
	{
		return this.likeCount;
	}
	public String getOwner()
	{
		return this.owner;
	}
	public int getLike()
	{
		return this.like;
	}
	public int getReport()
	{
		return this.report;
	}
}
