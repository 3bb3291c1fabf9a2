/*
 * Holds failureNum and a list of FailureList entries, set independently.
 */
package com.fennovel.app.entitys;

import java.util.ArrayList;

public class FailureListData {
  public int failureNum;
  public ArrayList<FailureList> failureList;
}
