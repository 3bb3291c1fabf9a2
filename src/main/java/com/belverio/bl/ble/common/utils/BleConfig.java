/*
 * Holds one shared set of BLE scan, connect and command settings, created lazily by getInstance,
 * with chainable setters that each return that shared instance. The send, scan and connect
 * timeouts and the retry interval start at 10 * 1000, which is 10000; the retry count starts at 3
 * and retrying all the time starts off. The UUID, device name and MAC fields stay null until the
 * app sets them, so readers must handle null.
 */
package com.belverio.bl.ble.common.utils;

import java.util.UUID;

/**
 * This configuration is used for ble scanning and connection.
 */
public class BleConfig {

  private int scanTimeout = 10 * 1000;
  private int sendCmdTimeOut  = 10 * 1000;
  private int connectTimeOut= 10 * 1000;
  private int connectRetryCount= 3;
  private int connectRetryInterval= 10 * 1000;
  private boolean connectRetryAllTime = false;
  private UUID[] mServiceUuids;
  private boolean mFuzzy;
  private String[] mDeviceNames;
  private String mDeviceMac;

  /**
   * Private so getInstance is the only way to get an object, which makes instance and this the
   * same object in every setter.
   */
  private BleConfig() {}

  public static BleConfig getInstance(){

    // Locking on the class stops two first callers from each creating their own instance.
    synchronized (BleConfig.class){
      if (instance==null)
        instance=new BleConfig();
    }
    return instance;
  }

  private static BleConfig instance;

  //device
  private UUID SERVICE_UUID; // set by the app before use, like the two below
  private UUID UUID_READ;
  private UUID UUID_WRITE;
  public UUID getSERVICE_UUID() {return SERVICE_UUID;}
  public UUID getUUID_READ() {return UUID_READ;}
  public UUID getUUID_WRITE() {return UUID_WRITE;}
  public BleConfig setScanTimeout(int scanTimeout) {
    this.scanTimeout = scanTimeout;return instance;
  }
  public BleConfig setServiceUuid(UUID serviceUuid) {
    this.SERVICE_UUID = serviceUuid;return instance;
  }
  public BleConfig setReadUuid(UUID uuid) {
    this.UUID_READ = uuid;return instance;
  }
  public BleConfig setWriteUuid(UUID uuid) {
    this.UUID_WRITE = uuid;return instance;
  }
  public BleConfig setScanTimeout(UUID serviceUuid) {
    this.SERVICE_UUID = serviceUuid;return instance;
  }

  public BleConfig setSendCmdTimeOut(int timeOut){
    this.sendCmdTimeOut=timeOut;
    return instance;
  }
  public int getSendCmdTimeOut(){
    return this.sendCmdTimeOut;
  }
  public int getScanTimeout() {
    return scanTimeout;
  }
  //scanner
  public BleConfig setServiceUuids(UUID[] serviceUuids) {
    // The caller's array is stored by reference, so later changes to it are visible through
    // getServiceUuids.
    mServiceUuids = serviceUuids;
    return instance;
  }
  public UUID[] getServiceUuids() {
    return mServiceUuids;
  }
  /**
   * Called with no names, mDeviceNames becomes an empty array rather than null; mFuzzy is stored
   * either way.
   */
  public BleConfig setDeviceName(boolean fuzzy, String... name) {
    mFuzzy = fuzzy;
    mDeviceNames = name;
    return instance;
  }
  public BleConfig setDeviceMac(String mac) {
    mDeviceMac = mac;
    return instance;
  }
  public boolean ismFuzzy() {
    return mFuzzy;
  }
  public String[] getmDeviceNames() {
    return mDeviceNames;
  }
  public String getmDeviceMac(){
    return mDeviceMac;
  }

  //connect
  public int getConnectTimeOut(){
    return this.connectTimeOut;
  }
  public BleConfig setConnectTimeOut(int timeOut){
    this.connectTimeOut=timeOut;
    return instance;
  }

  public int getConnectRetryCount(){
    return this.connectRetryCount;
  }
  public BleConfig setConnectRetryCount(int count){
    this.connectRetryCount=count;
    return instance;
  }

  public int getConnectRetryInterval(){
    return this.connectRetryInterval;
  }
  public BleConfig setConnectRetryInterval(int interval){
    this.connectRetryInterval=interval;
    return instance;
  }
  public boolean isConnectRetryAllTime(){
    return this.connectRetryAllTime;
  }
  public BleConfig setConnectRetryAllTime(boolean flag){
    this.connectRetryAllTime=flag;
    return instance;
  }

  public BleConfig setEnableLog(boolean enable){
    // The flag goes only to Dbug.openDebug; no field here records it.
    Dbug.openDebug(enable);
    return instance;
  }
}
