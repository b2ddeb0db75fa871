/*
 * Plain holder of ten boolean flags, one per letter of the perm fact, each with its own getter and
 * setter. The class does no parsing itself; whatever decodes the fact sets the flags.
 */
package com.elrorio.inet.cookie;

/** The perm fact of a fact line, one flag for each letter. */
public class CookieFlags {

    /**
     * Every flag starts false, so a letter missing from the fact reads as false, and an object no
     * parser has touched reads as all false.
     */
    private boolean flagA;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    private boolean flagL;
    private boolean flagM;
    private boolean flagP;
    private boolean flagR;
    private boolean flagW;

    public boolean isFlagA() {
        return flagA;
    }

    /**
     * Each setter overwrites its one flag and no other, so setting the same letter twice keeps the
     * last value.
     */
    public void setFlagA(boolean flag) {
        flagA = flag;
    }

    public boolean isFlagC() {
        return flagC;
    }

    public void setFlagC(boolean flag) {
        flagC = flag;
    }

    public boolean isFlagD() {
        return flagD;
    }

    public void setFlagD(boolean flag) {
        flagD = flag;
    }

    public boolean isFlagE() {
        return flagE;
    }

    public void setFlagE(boolean flag) {
        flagE = flag;
    }

    public boolean isFlagF() {
        return flagF;
    }

    public void setFlagF(boolean flag) {
        flagF = flag;
    }

    public boolean isFlagL() {
        return flagL;
    }

    public void setFlagL(boolean flag) {
        flagL = flag;
    }

    public boolean isFlagM() {
        return flagM;
    }

    public void setFlagM(boolean flag) {
        flagM = flag;
    }

    public boolean isFlagP() {
        return flagP;
    }

    public void setFlagP(boolean flag) {
        flagP = flag;
    }

    public boolean isFlagR() {
        return flagR;
    }

    public void setFlagR(boolean flag) {
        flagR = flag;
    }

    public boolean isFlagW() {
        return flagW;
    }

    public void setFlagW(boolean flag) {
        flagW = flag;
    }
}
