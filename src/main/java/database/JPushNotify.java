/*
 * Serializable holder of four int counts, each starting at 0, with a plain getter and setter per
 * field.
 */
package database;

import java.io.Serializable;

public class JPushNotify implements Serializable{

    private int Gonggao;
    private int Flow;
    private int MyFlow;
    private int KqYc;

    public JPushNotify(){
        super();
    }

    /**
     * Fixed at 1 so serialized copies stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    public void setGonggao(int gonggao) {
        Gonggao = gonggao;
    }

    public int getGonggao() {
        return Gonggao;
    }

    public void setFlow(int flow) {
        Flow = flow;
    }

    public int getFlow() {
        return Flow;
    }

    public void setMyFlow(int myFlow) {
        MyFlow = myFlow;
    }

    public int getMyFlow() {
        return MyFlow;
    }

    public void setKqYc(int kqYc) {
        KqYc = kqYc;
    }

    public int getKqYc() {
        return KqYc;
    }
}
