/*
 * Tracks paged loading: nextPage hands the current page index and size to the listener, and the
 * caller must report back through pageDone or pageFail before another request goes out. A full
 * page advances the index, and a short page ends paging until reset restores the starting index
 * and size.
 */
package com.fennovel.app.common;

public class PageHelper {
	private onPageHelperListener mListener;
	private int mPageIdx = 1;
	private int mPageSize = 10;
	private boolean mIsLoadDone = true;
	private boolean mHasNextPage = true;
	
	private int mOriginPageSize = 10;
	private int mOriginPageIdx = 1;
	
	public PageHelper(){}
	public PageHelper(int origin, int size){
		this.mPageIdx = origin;
		this.mPageSize = size;
		
		this.mOriginPageSize = size;
		this.mOriginPageIdx = origin;
	}
	public void setOnPageHelperListener(onPageHelperListener listener){
		this.mListener = listener;
	}
	
	public synchronized void nextPage(){
		if(mListener!=null && mIsLoadDone){
			mIsLoadDone = false;
			if(hasNextPage()){
				mListener.onNextPage(mPageIdx, mPageSize);
			}
		}
	}
	
	public synchronized void pageDone(int dataNumbers){
		mIsLoadDone = true;
		// A page is full when it holds at least mPageSize items: 10 of 10 moves to the next index,
		// while 7 of 10 stops further requests.
		if(dataNumbers>=mPageSize){
			mPageIdx+=1;
			mHasNextPage = true;
		}else{
			mHasNextPage = false;
		}
	}

	public synchronized void pageFail(){
		mIsLoadDone = true;
	}
	public boolean hasNextPage(){
		return mHasNextPage;
	}
	public int getCurPageIdx(){
		return mPageIdx;
	}
	public int getPageSize(){
		return mPageSize;
	}
	public void setmPageSize(int pageSize){
		this.mPageSize = pageSize;
	}
	
	public void reset(){
		mPageIdx = mOriginPageIdx;
		mPageSize = mOriginPageSize;
		mIsLoadDone = true;
		mHasNextPage = true;
	}
	
	
	public interface onPageHelperListener{
		void onNextPage(int pageIdx, int pageSize);
	}
}
