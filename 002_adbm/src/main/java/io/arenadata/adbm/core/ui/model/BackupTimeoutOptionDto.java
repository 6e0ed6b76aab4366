/*
 * Carries four timeout settings as nullable Integers that start with fixed defaults. A JSON body
 * that omits a field keeps the default, while one that sends null for it stores null. Jackson
 * reads and writes each field through its annotated getter and plain setter, and the NON_NULL rule
 * drops null fields from output. equals, hashCode and toString all cover the same four fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Timeouts; the defaults are those of the backup config table
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupTimeoutOptionDto {

    private Integer dbTimeout = 1800000;

    /**
     * The default is 30000 greater than the dbTimeout default; the setters keep no relation
     * between the two values.
     */
    private Integer protocolTimeout = 1830000;

    private Integer ioTimeout = 60000;

    private Integer jobTimeout = 900;

    public BackupTimeoutOptionDto() {
    }

    @JsonProperty("dbTimeout")
    public Integer getDbTimeout() {
        return dbTimeout;
    }

    public void setDbTimeout(Integer dbTimeout) {
        this.dbTimeout = dbTimeout;
    }

    @JsonProperty("protocolTimeout")
    public Integer getProtocolTimeout() {
        return protocolTimeout;
    }

    public void setProtocolTimeout(Integer protocolTimeout) {
        this.protocolTimeout = protocolTimeout;
    }

    @JsonProperty("ioTimeout")
    public Integer getIoTimeout() {
        return ioTimeout;
    }

    public void setIoTimeout(Integer ioTimeout) {
        this.ioTimeout = ioTimeout;
    }

    @JsonProperty("jobTimeout")
    public Integer getJobTimeout() {
        return jobTimeout;
    }

    public void setJobTimeout(Integer jobTimeout) {
        this.jobTimeout = jobTimeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means an instance of a subclass never equals an
        // instance of this class, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupTimeoutOptionDto backupTimeoutOption = (BackupTimeoutOptionDto) o;
        return Objects.equals(this.dbTimeout, backupTimeoutOption.dbTimeout) &&
                Objects.equals(this.protocolTimeout, backupTimeoutOption.protocolTimeout) &&
                Objects.equals(this.ioTimeout, backupTimeoutOption.ioTimeout) &&
                Objects.equals(this.jobTimeout, backupTimeoutOption.jobTimeout);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects give equal hashes; a
        // fresh object hashes its four defaults.
        return Objects.hash(dbTimeout, protocolTimeout, ioTimeout, jobTimeout);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupTimeoutOptionDto {\n");
        sb.append("    dbTimeout: ").append(toIndentedString(dbTimeout)).append("\n");
        sb.append("    protocolTimeout: ").append(toIndentedString(protocolTimeout)).append("\n");
        sb.append("    ioTimeout: ").append(toIndentedString(ioTimeout)).append("\n");
        sb.append("    jobTimeout: ").append(toIndentedString(jobTimeout)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the text null. An Integer has no line breaks, so its value prints
        // unchanged; for example, 900 stays 900.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
