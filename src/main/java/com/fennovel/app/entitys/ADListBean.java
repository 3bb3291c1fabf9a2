/*
 * Holds an ad response: display text, a version number and a list of ads, each tagged with a
 * position. getAdList never returns null, and getBeans filters the list down to the ads whose
 * position equals the argument.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ADListBean implements Serializable
{
	private String userInfo;
	private long version;
	private List<ADbean> adList;

	/**
	 * 展示的信息
	 */
	public String getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(String userInfo)
	{
		this.userInfo = userInfo;
	}

	/**
	 * 版本
	 */
	public long getVersion()
	{
		return version;
	}

	public void setVersion(long version)
	{
		this.version = version;
	}

	/**
	 * 广告位
	 */
	public List<ADbean> getAdList()
	{
		if (adList == null)
		{
			// The fallback list is new on each call and is not stored, so adding to it leaves
			// adList unchanged.
			return new ArrayList<ADbean>();
		}
		return adList;
	}

	public void setAdList(List<ADbean> adList)
	{
		this.adList = adList;
	}

	/**
	 * 获取对应位置的广告列表
	 */
	public ArrayList<ADbean> getBeans(int position)
	{
		final ArrayList<ADbean> list = new ArrayList<ADbean>();
		if (adList == null)
		{
			return list;
		}
		for (ADbean bean : adList)
		{
			if (bean.getPosition() == position)
			{
				list.add(bean);
			}
		}
		return list;
	}
}
