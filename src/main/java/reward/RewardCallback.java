/*
 * Receives the end state of a rewarded video as one int.
 */
package reward;

/**
 * A rewarded video's end: 1 rewarded, 2 failed or not rewarded.
 */
public interface RewardCallback {

    void onResult(int state);
}
