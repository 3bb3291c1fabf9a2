/*
 * Pairs a step's shown name with its state. Both are set in the constructor and can change later,
 * for example setState(1) once the step is reached.
 */
package com.fennovel.app.entitys;

/**
 * One step of a step bar: state 1 is reached, 0 not yet.
 */
public class StepBean {
    private int state;
    private String name;

    public StepBean(int state, String name) {
        this.state = state;
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
