package com.briviza.ops.hashpack.report;

import com.briviza.ops.hashpack.service.Result;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// -----------------------------------------------------------------------------
/**
 *
 * Default implementation of interface {@link IReport}. This implementation
 * delegates the features provided by {@link IReport} to an instance of
 * {@link Map}.
 *
 */
public class ReportImpl implements IReport {


    // -------------------------------------------------------------------------
    /**
     *
     * The successfull flag
     */
    private transient boolean successfull;

    /**
     *
     * The summary
     */
    private transient Map summary;

    /**
     *
     * The detail
     */
    private Map detail;

    /**
     *
     * The checkcode verification result
     */
    private Result checkCodeResult;

    /**
     *
     * The date
     */
    private Calendar date;


    // -------------------------------------------------------------------------
    /**
     *
     * Constructor
     */
    public ReportImpl() {
        // Setting the detail first also builds the summary and the flag, so getSummary never meets
        // a null summary. With an empty detail and no checkcode result, a new report starts as
        // successful.
        setDetail(new HashMap());
        setDate(Calendar.getInstance());
    }


    // -------------------------------------------------------------------------
    /**
     *
     * {@inheritDoc}
     */
    public boolean isSuccessfull() {
        return this.successfull;
    }

    /**
     *
     * Set the successfull flag
     *
     * @param successfull
     *            the value to set
     */
    private void setSuccessfull(boolean successfull) {
        this.successfull = successfull;
    }

    /**
     *
     * {@inheritDoc}
     */
    public Map getSummary() {
        // Returns a read-only view of the map built by computeSummary; that map is replaced, not
        // updated, on each recomputation.
        return Collections.unmodifiableMap(this.summary);
    }

    /**
     *
     * Set the summary
     *
     * @param summary
     *            the value to set
     */
    private void setSummary(Map summary) {
        assert summary != null : "summary is null";
        this.summary = summary;
    }

    /**
     *
     * {@inheritDoc}
     */
    public Map getDetail() {
        return Collections.unmodifiableMap(this.detail);
    }

    /**
     *
     * Set the detail
     *
     * @param detail
     *            the value to set
     * @throws NullPointerException
     *            if the given detail is <code>null</code>
     */
    public void setDetail(Map detail) {
        if (detail == null)
            throw new NullPointerException();
        // The map is kept as given, not copied. Later changes made through the caller's reference
        // show in getDetail but do not update the summary or the flag until setDetail runs again.
        this.detail = detail;
        // Recompute the summary and the successfull flag
        computeSummary();
    }

    /**
     *
     * {@inheritDoc}
     */
    public Result getCheckCodeResult() {
        return this.checkCodeResult;
    }

    /**
     *
     * Set the result of the checkcode verification
     *
     * @param checkCodeResult
     * @see IReport#getCheckCodeResult()
     */
    public void setCheckCodeResult(Result checkCodeResult) {
        // Only the flag is recomputed; the summary depends on the detail alone.
        this.checkCodeResult = checkCodeResult;
        // The successfull flag depends on the checkcode verification
        computeSuccessfull();
    }

    /**
     *
     * Compute the summary
     */
    private void computeSummary() {
        Map summary = new HashMap();
        // Counts files per Result. For example VALID, VALID, NOT_FOUND gives {VALID_HASH_CODE=2,
        // NOT_FOUND=1}, a size of 2, hence not successful.
        for (Iterator iterator = getDetail().values().iterator(); iterator.hasNext();) {
            Result result = (Result)iterator.next();
            Integer count = (Integer)summary.get(result);
            if (count == null)
                count = new Integer(1);
            else
                count = new Integer(count.intValue() + 1);
            summary.put(result, count);
        }
        setSummary(summary);
        // Re-compute the successfull flag
        computeSuccessfull();
    }

    /**
     *
     * Compute the successfull flag
     */
    private void computeSuccessfull() {
        boolean successfull;
        Map summary = getSummary();
        switch (summary.size()) {
            case 0:
                // The flag is initially set to true, and stays so only if the
                // check code is valid
                successfull = getCheckCodeResult() == null || getCheckCodeResult() == Result.VALID_HASH_CODE;
                break;
            case 1:
                // The flag is only set to ture if all summary elements are
                // valid
                successfull =
                    getCheckCodeResult() == Result.VALID_HASH_CODE && summary.containsKey(Result.VALID_HASH_CODE);
                break;
            default:
                // Except the above cases, the flag is set to false
                successfull = false;
        }
        // Set the successfull flag
        setSuccessfull(successfull);
    }
    /**
     *
     * {@inheritDoc}
     */
    public Calendar getDate() {
        return date;
    }
    /**
     *
     * Set the date
     *
     * @param date
     *            the value to set
     */
    public void setDate(Calendar date) {
        this.date = date;
    }
}
