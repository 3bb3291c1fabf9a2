/*
 * Every flag is text, not boolean, so callers compare it with "0" and "1". A null value, as for a
 * field the reply leaves out, matches neither. fortifyStatus and powerValue carry the current
 * state, not a button rule.
 */
package com.fennovel.app.entitys;

/**
 * The quick-control state of a device: each *Show "0" hides that button, each *Password "1"
 * asks for the password first.
 */
public class QueryFastInstructionModel {
    public String fortifyStatus;
    public String powerValue;
    public String setFortifyShow;
    public String cancelFortifyShow;
    public String oilEleShow;
    public String oilEleStatus;
    public String findCarShow;
    public String setFortifyPassword;
    public String cancelFortifyPassword;
    public String intrOilElePassword;
    public String recOilElePassword;
    public String findCarPassword;
    public String mcUseScrope;
}
