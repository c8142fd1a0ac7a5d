/*
 * Base activity storing itself in mActivity at creation, with empty ad hooks initadsdk and show
 * for subclasses.
 */
package com.example.hwdemo;

import android.app.Activity;
import android.os.Bundle;

public class ADActivity extends Activity
{
	protected Activity mActivity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = this;
	}
	protected void initadsdk()
	{
		//你自己的广告实现
	}

	protected void show()
	{
		//你自己的广告实现
	}
}
