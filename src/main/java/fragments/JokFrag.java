/*
 * Shows one category's text items as an endless pull-to-refresh list, filled in pages either by
 * jokGetter when online or by FillAdapter from the local text table when offline. Every load goes
 * through getNews, and every result comes back through the public getNewsFromCon, which appends
 * rows, advances page and clears the loading gate that onScroll checks before asking for more. The
 * sort buttons, pull-to-refresh and the error footer all reset or retry through the same getNews
 * path. Shared flags (ErrorOnline, EndPages, EndoflinePages, loading, ShowToTop, ShowLoadAnim)
 * stop duplicate loads and repeated animations. Scrolling_run runs on the shared
 * JokPagerAdapter.Text_handler, so it is removed from that handler on destroy and on the first
 * error.
 */
package fragments;

import Adapters.JokAdapter;
import Adapters.JokPagerAdapter;

import Connection.jokGetter;

import Structure.jokStructure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortelin.app.G;
import com.dortelin.app.R;

import helper.InternetChecker;
import helper.SwipeTouchListener;

import java.util.ArrayList;

@SuppressLint("ValidFragment") 
public class JokFrag extends Fragment
{

	View layout,error;
	ImageView imgLike,imgErrorHandler,imgtoUp,imgLoadAnim;
	public ListView lsvText;
	Animation error_handler_anim,move_to_top_exit,move_to_top_enter,load_anim_enter,load_anim_exit,cat_count_enter,cat_count_exit;
	PullToRefreshListView pulltoRef;

	/**
	 * Backing list handed to the adapter at creation; rows are added or cleared here and the
	 * adapter is then told via notifyDataSetChanged.
	 */
	ArrayList<jokStructure> TextList = new ArrayList<jokStructure>();
	public ArrayAdapter<?> JokAdapter;

	/**
	 * One-based page number; FillAdapter turns it into an SQL offset of 20*(page-1), and it is
	 * incremented after every offline fill or successful result.
	 */
	int page = 1;
	/**
	 * kind picks the sort order: 0 newest first, 1 most liked within the last week, 2 most liked
	 * overall; the buttons in KindBtn set it and it is also passed to jokGetter.
	 */
	int catId,kind=0,errorsCount,pos;
	/**
	 * ErrorOnline and EndoflinePages block further scroll loads, loading prevents a second request
	 * while one is pending, and ShowToTop/ShowLoadAnim record whether the enter animation has
	 * already run so it is not replayed.
	 */
	boolean ErrorOnline,EndPages,ShowToTop,HasInternet,ShowLoadAnim,EndoflinePages,loading;
	/**
	 * True until the error footer has been shown once after a reset; only that first time does
	 * ErrorHandler stop auto-scrolling and jump to the end of the list.
	 */
	boolean FirstError=true;
	AnimationDrawable animLoadAnim;
	String catName;
	Context c;
	

	/**
	 * The context stored here is replaced by getActivity() in onCreateView, so the fragment always
	 * works with its current activity.
	 */
	public JokFrag(Context c) {
		super();
		this.c = c;
	}

	/**
	 * The system restores a page through this one, and onCreateView then takes its activity.
	 */
	public JokFrag() {
		super();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Scrolling_run reposts itself every millisecond until the list reaches the top, so it
		// must be taken off the shared handler or it would keep touching this fragment's list
		// after destruction.
		JokPagerAdapter.Text_handler.removeCallbacks(Scrolling_run);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
			try {

			// Arguments "catid", "catname" and "pos" are required; if getArguments() returns null
			// the exception is caught, layout stays unset and null is returned.
			c = getActivity();
			Bundle b = getArguments();
			catId = b.getInt("catid");
			catName = b.getString("catname");
			pos = b.getInt("pos");
			layout = inflater.inflate(R.layout.frag_jok, container, false);
			HasInternet = InternetChecker.check(c);
			
			try
			{

				pulltoRef = (PullToRefreshListView) layout.findViewById(R.id.lsvText);
				pulltoRef.getLoadingLayoutProxy().setPullLabel(G.PullLabel);
				pulltoRef.getLoadingLayoutProxy().setRefreshingLabel(G.RefreshingLabel);
				pulltoRef.getLoadingLayoutProxy().setReleaseLabel(G.DropLabel);
				pulltoRef.setPullToRefreshOverScrollEnabled(false);
				// Refreshing needs the network, so offline the pull gesture is turned off and only
				// the local table is paged.
				if(!HasInternet)
				{
					pulltoRef.setPullToRefreshEnabled(false);
				}
				pulltoRef.setOnRefreshListener(new OnRefreshListener<ListView>() {
					
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) 
					{
							
							try 
							{
								// A refresh starts over: the list is emptied and page and end
								// flags are reset before loading page 1 in the current kind.
								TextList.clear();
								JokAdapter.clear();
								FirstError = true; 
							} 
							catch (Exception e) {}
							
							try 
							{
								ErrorOnline = false;
								if(G.AllowAnim())
									imgErrorHandler.startAnimation(error_handler_anim);
								// Removing the footer is harmless when it is not attached; the
								// error animation is started to show the retry is in progress.
								lsvText.removeFooterView(error);
								page = 1;
								EndPages = EndoflinePages = false;
								getNews(false);
							
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				});
				
				// lsvText is assigned here, after the refresh listener is set; that listener only
				// runs on a later pull, by which point the field is filled.
				lsvText = pulltoRef.getRefreshableView();
				addHeader(layout);
				// initAnim must run before getNews because the load, error and to-top views and
				// animations it creates are used by every load and result.
				initAnim(layout);
				
				// A ToTop swipe may show the scroll-to-top button (only if the list is not already
				// at the top) and a ToBottom swipe hides it.
				lsvText.setOnTouchListener(new SwipeTouchListener() {
					
					@Override
					public void ToTop() {
						OpenCloseToUp(false);
					}
					
					@Override
					public void ToBottom() {
						OpenCloseToUp(true);
					}
				});
				
				lsvText.setVerticalFadingEdgeEnabled(true);
				lsvText.setFadingEdgeLength(5);
				// The field has the same name as the Adapters.JokAdapter class; after new, the
				// name resolves to the class, and the field then holds the instance.
				JokAdapter = new JokAdapter(c, TextList,lsvText,this,pos);
				lsvText.setAdapter(JokAdapter);
				KindBtn(layout);
				lsvText.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						
					}
				});
				
				lsvText.setOnScrollListener(new OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// True once the last visible row reaches the end; for example rows 10..19
						// visible of 20 total gives 10 + 10 >= 20.
						boolean loadMore = 
			                     firstVisibleItem + visibleItemCount >= totalItemCount;
							try {
								// A page is requested only when the list already has rows, no
								// request is pending, the offline table is not exhausted and no
								// error footer is showing; an empty list loads only via
								// getNews(true) or a reset.
								if(loadMore && !loading && TextList.size()>0 && !EndoflinePages && !ErrorOnline)
								{
									  G.log("Load MORE");
									loading = true;
									getNews(false);
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
			                
			            
					}
				});
				
				// The first page is requested once the list, adapter and animations are in place.
				getNews(true);

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return layout;
	}
	
		
	
	private void getNews(boolean first)
	{
		try 
		{
			
			// Offline, after an error, or past the last page, no network request is made; unless
			// at the end it reports failure to getNewsFromCon, which then reads the local table
			// when offline or runs the retry/error logic when online.
			if(!HasInternet || ErrorOnline || EndPages)
			{
				
				if(!EndPages)
					getNewsFromCon(null, false,EndPages);
				return;
			}
			
			OpenCloseToUp(false);
			OpenCloseLoadAnim(false);
			// jokGetter is given the current page, kind, the number of rows already loaded, the
			// database and this fragment; getNewsFromCon is the public method here that accepts a
			// fetched list with success and end flags.
			new jokGetter(c, catId, page, kind, TextList.size(), true, G.database, this,null);
			G.log(page+","+catId+","+kind);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initAnim(View v)
	{
		try {
			
			// The footer is inflated without a parent so it can be added to and removed from the
			// list repeatedly by ErrorHandler and getNewsFromCon.
			error = ((LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.lay_error, null);
			
			imgErrorHandler = (ImageView) error.findViewById(R.id.imgErrorHandler);
			error_handler_anim = AnimationUtils.loadAnimation(c, R.anim.error_handler_anim);
			
			imgLike = (ImageView) v.findViewById(R.id.imgLike);
			
			move_to_top_enter = AnimationUtils.loadAnimation(c, R.anim.move_to_top_enter);
			// The to-top and load indicators change visibility only in these listeners, so when
			// G.AllowAnim() is false the flags in OpenCloseToUp and OpenCloseLoadAnim flip without
			// the views changing.
			move_to_top_enter.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					try {
						imgtoUp.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			
			move_to_top_exit = AnimationUtils.loadAnimation(c, R.anim.move_to_top_exit);
			move_to_top_exit.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						imgtoUp.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			load_anim_enter = AnimationUtils.loadAnimation(c, R.anim.load_anim_enter);
			load_anim_enter.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					try {
						animLoadAnim.start();
						imgLoadAnim.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			
			
			load_anim_exit = AnimationUtils.loadAnimation(c, R.anim.load_anim_exit);
			load_anim_exit.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						animLoadAnim.stop();
						imgLoadAnim.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
			});
			
			cat_count_enter = AnimationUtils.loadAnimation(c, R.anim.cat_count_enter);
			cat_count_enter.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			
			cat_count_exit = AnimationUtils.loadAnimation(c, R.anim.cat_count_exit);
			cat_count_exit.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			
			// Tapping the up button starts Scrolling_run on the shared handler, which keeps
			// scrolling until the first row is visible.
			imgtoUp = (ImageView) v.findViewById(R.id.imgtoUp);
			imgtoUp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						JokPagerAdapter.Text_handler.post(Scrolling_run);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			imgLoadAnim = (ImageView) v.findViewById(R.id.imgAnimationList);
			imgLoadAnim.setImageResource(R.drawable.animation_list);
			// The drawable set from animation_list is cast to AnimationDrawable; its frames are
			// started and stopped by the load enter and exit animation listeners.
			animLoadAnim = (AnimationDrawable) imgLoadAnim.getDrawable();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	
	private void KindBtn(View v)
	{
		try {
			
			// Each sort button sets kind and then reloads from page 1 through onbtnClick.
			v.findViewById(R.id.btnTop).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						kind = 2;
						onbtnClick();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			v.findViewById(R.id.btnHot).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						kind=1;
						onbtnClick();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			v.findViewById(R.id.btnNew).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						kind=0;
						onbtnClick();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ErrorHandler()
	{
		
		try {
				
				// Setting ErrorOnline makes getNews skip the network and makes onScroll stop
				// requesting pages until the footer is tapped or the list is reset.
				lsvText.addFooterView(error);
				ErrorOnline = true;
				
				if(FirstError)
				{
					JokPagerAdapter.Text_handler.removeCallbacks(Scrolling_run);
					lsvText.smoothScrollToPosition(lsvText.getCount()-1);
					FirstError=false;
				}
				
				// Tapping the footer clears the error flag and asks for the same page again, since
				// page was not advanced on failure.
				error.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							
							ErrorOnline = false;
							if(G.AllowAnim())
								imgErrorHandler.startAnimation(error_handler_anim);
							getNews(false);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				});
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public Runnable Scrolling_run = new Runnable() {
		
		@Override
		public void run() {
			try {
				

				// Scroll distance grows with depth, 20 px per row above the first visible one,
				// with a floor of 120 px; for example first visible 10 scrolls up 200 px, first
				// visible 3 scrolls up 120 px.
				int pos = lsvText.getFirstVisiblePosition()*20;
				
				lsvText.smoothScrollBy(pos<120?(pos=120)*-1:pos*-1, 1);
				
				
				int first = lsvText.getFirstVisiblePosition();
				// The runnable reposts itself after 1 ms until row 0 is first visible, then hides
				// the up button.
				if(first!=0)
				{
					JokPagerAdapter.Text_handler.postDelayed(this, 1);
				}
				else
				{
					OpenCloseToUp(true);
				}
					
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	private void OpenCloseToUp(boolean close)
	{
		try
		{
			
			// The button is shown only once per appearance and only when the list is scrolled
			// down; hiding only runs if it is currently shown.
			if(!close && !ShowToTop && lsvText.getFirstVisiblePosition()!=0)
			{
				if(G.AllowAnim())
					imgtoUp.startAnimation(move_to_top_enter);
				ShowToTop = true;
			}
			else if(close && ShowToTop)
			{
				if(G.AllowAnim())
					imgtoUp.startAnimation(move_to_top_exit);
				ShowToTop = false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void OpenCloseLoadAnim(boolean Hide)
	{
		try
		{
			
			// Same one-shot pattern as OpenCloseToUp, so repeated loads do not restart the loading
			// animation.
			if(!Hide && !ShowLoadAnim)
			{
				if(G.AllowAnim())
					imgLoadAnim.startAnimation(load_anim_enter);
				ShowLoadAnim = true;
			}
			else if(Hide && ShowLoadAnim)
			{
				if(G.AllowAnim())
					imgLoadAnim.startAnimation(load_anim_exit);
				ShowLoadAnim = false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void addHeader(View v)
	{
	
	}
	
	private void onbtnClick()
	{
		try {
			// Clearing may fail if the adapter is not yet created; that is ignored so the reload
			// below still runs.
			FirstError = true;
			TextList.clear();
			JokAdapter.clear();
			JokAdapter.notifyDataSetChanged();	
		} catch (Exception e) {
		}
	
		try {
			
			page = 1;
			EndPages = EndoflinePages = false;
			getNews(false);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getNewsFromCon(ArrayList<jokStructure> TextList,boolean result,boolean End)
	{
		try {
				
				
				boolean ErrorHandlerShow = false;
				
				// The end flag from the caller is stored first, so getNews treats later calls as
				// past the last page.
				EndPages = End;
				
				// Offline failure means read the next 20 rows from the local table; page is
				// advanced after the read so the next call uses the next offset.
				if(!result && !HasInternet){
					
					FillAdapter();
					page++;

				}
				
				else if(!result && HasInternet && !End){
					
					// Online failures are retried through getNews while errorsCount is 0 or 1; for
					// example failures at 0 and 1 each retry, and the one at 2 shows the error
					// footer.
					if(errorsCount<=1){
						
						errorsCount++;
						getNews(false);
						return;	
					}
					
					else if(errorsCount>1){
						G.log("ERROR");
						ErrorHandlerShow = true;
						// The footer is removed before ErrorHandler adds it, so it is never
						// attached twice.
						lsvText.removeFooterView(error);
						ErrorHandler();
					}
					
				}
				
				else {
					
						// Success, or reaching the end, appends the received rows to the shared
						// list and moves to the next page.
						page++;
						this.TextList.addAll(TextList);
						try {
							JokAdapter.notifyDataSetChanged();
						} catch (Exception e) {}
						
				}
							
				// Clearing loading lets onScroll request the next page.
				loading = false;
				
				// onRefreshComplete is called half a second later on the shared handler, so the
				// pull header closes after the list has updated.
				JokPagerAdapter.Text_handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							try {
								pulltoRef.onRefreshComplete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				}, 500);
				
				OpenCloseToUp(true);
				OpenCloseLoadAnim(true);
				imgErrorHandler.clearAnimation();
				
				// The footer stays only when this call has just shown it; every other result
				// removes it.
				if(!ErrorHandlerShow)
					lsvText.removeFooterView(error);
				
				 
			} catch (Exception e) {}
		}
	
		public void FillAdapter(){
			
			try{
				
				String where = "";
				
				// 20 rows per page, offset by page; for example page 3 builds "limit (20*2), 20",
				// skipping 40 rows and reading the next 20.
				int rate = 20;

				// hot texts: posted within the last week (604800 seconds)
				Long timehot = (System.currentTimeMillis()/1000)-604800;
				
				if(kind==0)
				{
					where = " ORDER BY time DESC limit ("+rate+"*"+(page-1)+"), "+rate;
				}
				if(kind==1)
				{
					where = " AND time>"+timehot+" ORDER BY liked DESC limit ("+rate+"*"+(page-1)+"), "+rate;
				}
				if(kind==2)
				{
					where = " ORDER BY liked DESC limit ("+rate+"*"+(page-1)+"), "+rate;
				}
				
				// catId 230 selects rows of every category; any other id filters on catid, and the
				// where text from above is appended directly.
				String query = catId==230?"SELECT * FROM text WHERE 1":"SELECT * FROM text WHERE catid="+catId;

				Cursor c = G.database.rawQuery(query+where, null);
				
				while(c.moveToNext())
				{
				
					jokStructure item = new jokStructure();
					// Columns are read by position, so this relies on the text table columns being
					// in this order: id, text, catid, time, liked, owner, isLike, report.
					item.setId(c.getInt(0));
					item.setText(c.getString(1));
					item.setCatId(c.getInt(2));
					item.setTime(c.getInt(3));
					item.setLikeCount(c.getInt(4));
					item.setOwner(c.getString(5));
					item.setLike(c.getInt(6));
					item.setReport(c.getInt(7));
					this.TextList.add(item);
					
				}
				

				
				// An empty page marks the offline table as exhausted, which stops onScroll from
				// asking for more.
				if(c.getCount()<=0)
				{
					EndoflinePages = true;
				}
				
				JokAdapter.notifyDataSetChanged();
				c.close();
		   } 
		 
		 
		   catch (Exception e) {
			e.printStackTrace();
		 }	
		}
		
		public boolean Like(int id,int position)
		{
			boolean result = false;
			try {
				G.openLikeTable();
				// type 1 means the item becomes liked and 0 means the like is removed; the like
				// row is deleted if it exists, otherwise inserted with that type.
				int type = G.checkLiked(id)?0:1;
				
				if(G.checkLikeRow(id))
				{	
						G.deleteReportLikeRow(id,true);
				}
				else
				{
					G.insertReportLikeRow(id, type,true);
				}
				G.database.execSQL("UPDATE text set isLike="+type+" where id="+id);
				// The stored like count moves by one in the chosen direction; for example liked 5
				// with type 1 becomes 6, with type 0 becomes 4.
				G.database.execSQL("UPDATE text set liked=(select liked from text where id="+id+")"+( type==0?"-":"+")+"1"+" where id="+id);
				G.log("type "+type);
				G.SendReportLike(c);
				// Returns true when the item is now liked; on any exception it returns false.
				result = type==0?false:true;
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

}
