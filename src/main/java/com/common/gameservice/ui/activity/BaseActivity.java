/*
 * Shared Activity base that adds nothing to the platform onCreate; both image editors here extend
 * it.
 */
package com.common.gameservice.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }



}
