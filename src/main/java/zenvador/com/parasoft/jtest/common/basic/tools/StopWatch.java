/*
 * Measures elapsed wall-clock milliseconds across one or more start/stop intervals and keeps
 * adding them up until reset. Calls must alternate start then stop, and each mutator returns this
 * so calls can be chained.
 */
package zenvador.com.parasoft.jtest.common.basic.tools;

public class StopWatch {

    private enum EState {
        STOPPED,
        RUNNING
    }
    
    private EState _state = EState.STOPPED;
    private long _lElapsedTime = 0;
    private long _lStartTime = 0;
    
    public StopWatch() {
    }
    
    public StopWatch start() {
        if (_state != EState.STOPPED) {
            throw new IllegalStateException(
                "Invalid StopWatch state: " + _state);
        }
        _state = EState.RUNNING;
        _lStartTime = System.currentTimeMillis();
        
        return this;
    }

    public StopWatch stop() {
        if (_state != EState.RUNNING) {
            throw new IllegalStateException(
                "Invalid StopWatch state: " + _state);
        }
        
        _state = EState.STOPPED;
        // Adds this interval to the running total, so starting at 0 ms, stopping at 100, starting
        // at 200 and stopping at 250 gives 150.
        _lElapsedTime += (System.currentTimeMillis() - _lStartTime);
        _lStartTime = 0;
       
        return this;
    }

    public StopWatch reset() {
        _lElapsedTime = 0;
        _lStartTime = 0;
        _state = EState.STOPPED;
        return this;
    }

    public long getElapsedTime() {
        // While running, the result includes the interval in progress without stopping the watch.
        if (_state == EState.RUNNING) {
            return _lElapsedTime + (System.currentTimeMillis() - _lStartTime);
        }
        else {
            return _lElapsedTime;
        }
    }
    
}
