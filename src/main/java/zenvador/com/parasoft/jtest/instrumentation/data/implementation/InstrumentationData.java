/*
 * Condenses a class's data into an id, a qualified name, a checksum and a compact string of
 * executable lines. The constructor gathers the lines of every method into sorted runs written
 * like "3-5,8", and getLinesAsInts expands that string back into a list. Java serialization goes
 * through custom readObject and writeObject, which must keep the same field order.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.api.IInstrumentationData;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import zenvador.com.fasterxml.jackson.annotation.JsonIgnore;
import zenvador.com.fasterxml.jackson.annotation.JsonProperty;
import zenvador.com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder( value = { "id", "fqn", "crc", "lns"} )
public class InstrumentationData implements IInstrumentationData {

    private static final long serialVersionUID = 1L;

    private long crc;
    private long classId;
    private String fullyQualifiedName;
    private String lines;

    public InstrumentationData() {
    }

    // Requires classData and its methods list to be non-null.
    public InstrumentationData(IClassData classData) {
        this.classId = classData.getClassId();
        this.fullyQualifiedName = classData.getClassName();
        this.crc = classData.getCRC();
        this.lines = findExecutableLines( classData);
    }

    /**
     * Finding executable lines and creating a string representation
     */
    private String findExecutableLines( IClassData classData) {
        StringBuilder sb = new StringBuilder();
        
        List<IMethodData> methods = classData.getMethods();
        // The TreeSet merges the lines of all methods, drops duplicates and sorts them in
        // ascending order, which the run detection below relies on.
        TreeSet<Integer> treeSet = new TreeSet<>();
        methods.forEach( method -> treeSet.addAll( method.getExecutableLines()));

        String comma = "";
        int rangeStart = -1;
        int rangeEnd = -1;
        // Trace for lines {3,4,5,8,10,11}: 3 opens a run, 4 and 5 extend it, 8 breaks it so "3-5"
        // is written, 10 writes ",8", 11 extends the run, and the final step adds ",10-11", giving
        // "3-5,8,10-11".
        for( Integer line : treeSet) {
            if (rangeStart < 0) {
                rangeStart = line;
                rangeEnd = line;
                continue;
            }
            else {
                if( rangeEnd == line-1) {
                    rangeEnd = line;
                    continue;
                }
                else {
                    // comma is empty only for the first run, so the string has no leading comma.
                    sb.append(comma);
                    appendLine(sb, rangeStart, rangeEnd);
                    
                    // next part
                    rangeStart = line;
                    rangeEnd = line;
                    comma = ",";
                    continue;
                }
            }
        }
        // loop end
        if( rangeStart > 0) {
            // last rangeStart is initialized
            sb.append(comma);
            // With no lines at all, rangeStart stays -1, nothing is appended and the result is the
            // empty string.
            appendLine(sb, rangeStart, rangeEnd);
        }
        return sb.toString();
    }
    
    private void appendLine( StringBuilder sb, int rangeStart, int rangeEnd) {
        if( rangeStart == rangeEnd) {
            sb.append( rangeStart);
        }
        else { // if start and end were changed
            sb.append( rangeStart + "-" + rangeEnd);
        }
    }
    
    @Override
    @JsonProperty( "id")
    public long getClassId() {
        return classId;
    }

    @Override
    @JsonProperty( "fqn")
    public String getFullyQualifiedName() {
        return fullyQualifiedName;
    }

    @Override
    @JsonProperty( "crc")
    public long getCRC() {
        return crc;
    }

    @Override
    @JsonProperty( "lns")
    public String getLines() {
        return lines;
    }

    // Reverses the packed form: "3-5,8" yields [3, 4, 5, 8]. Requires lines to be non-null; a
    // malformed token makes Integer.parseInt throw NumberFormatException.
    @JsonIgnore
    public List<Integer> getLinesAsInts() {

        String linesAsString = getLines();
        List<Integer> result = new ArrayList<>();
        Arrays.stream(linesAsString.split(",")).forEach( line -> {
            // An empty lines string splits into one empty token, which is skipped, so the result
            // is an empty list.
            if( line.trim().isEmpty()) {
                return;
            }

            int sepindex = line.indexOf('-');
            if( sepindex >= 0) {
                int rangeStart = Integer.parseInt( line.substring(0, sepindex));
                int rangeEnd = Integer.parseInt( line.substring(sepindex+1));
                for( int i = rangeStart; i <= rangeEnd; i++) {
                    result.add(i);
                }
                return;
            }
            result.add( Integer.parseInt( line));
        });

        return result;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setFullyQualifiedName(String fullyQualifiedName) {
        this.fullyQualifiedName = fullyQualifiedName;
    }

    private void readObject( ObjectInputStream ois) throws ClassNotFoundException, IOException {
        // Reads the fields in exactly the order writeObject writes them; the leading version short
        // is read and discarded.
        ois.readShort();//version
        this.classId = ois.readLong();
        this.fullyQualifiedName = ois.readUTF();
        this.crc = ois.readLong();
        this.lines = ois.readUTF();
    }

    private void writeObject( ObjectOutputStream oos) throws IOException {
        // writeUTF throws on null strings and on strings longer than 65535 encoded bytes, so the
        // name and lines must be set and stay within that size.
        oos.writeShort( VERSION);
        oos.writeLong( classId);
        oos.writeUTF( fullyQualifiedName);
        oos.writeLong( crc);
        oos.writeUTF( lines);
    }
}
