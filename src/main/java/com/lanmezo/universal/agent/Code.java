package com.lanmezo.universal.agent;

/**
 * The last code the agent sent to a guest; also posted on the bus when it changes.
 */
public class Code {
    private String value, media, recipient, reference, url, usecaseId, caseReportId, mpi;
    private boolean resent, deleted;

    public String value() { return value; }
    public String media() { return media; }
    public String recipient() { return recipient; }
    public String reference() { return reference; }
    public String url() { return url; }
    public String usecaseId() { return usecaseId; }
    public String caseReportId() { return caseReportId; }
    public String mpi() { return mpi; }
    public boolean isResent() { return resent; }
    public boolean isDeleted() { return deleted; }
}
