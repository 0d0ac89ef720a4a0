/*
 * Adds appointments to Microsoft Outlook through the COM connector library, which works only where
 * Outlook and its native library are present. isSupported() checks this by opening an Outlook
 * instance and disposing of it at once. addAppointment() returns straight away and does the work
 * on a new AppointmentCreatorThread, one per call, each with its own Outlook instance. That thread
 * copies the appointment's non-null fields into a new Outlook appointment, marks it as a meeting
 * and displays it. It then reports success or failure to the callback and always disposes of its
 * Outlook instance.
 */
package com.peldevik.client.util.calendar.outlook;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.exception.LibraryNotFoundException;
import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.appointment.OutlookAppointment;
import com.moyosoft.connector.ms.outlook.meeting.MeetingStatus;
import com.peldevik.client.util.calendar.Appointment;
import com.peldevik.client.util.calendar.BaseCalendarIntegration;
import com.peldevik.client.util.calendar.ICalendarAddCallback;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A calendar integration which interfaces with the MS Outlook
 * COM interface (and thus is only supported under Windows).
 * 
 */
public class OutlookCalendarIntegration extends BaseCalendarIntegration {
    private static final String kId = "outlook";

    private static final Logger kLogger = PeldevikLogger.getLogger();

    public String getId() {
        return kId;
    }

    @Override
    public boolean isSupported() {
        try {
            // Opening and then disposing of an instance is the whole probe: success means both the
            // native library loaded and the COM connection worked.
            new Outlook().dispose();
            return true;
        } catch (ComponentObjectModelException e) {
            // the most likely cause of this failure is that Outlook isn't
            // installed, so simply return false below. As such, do not log
            // this at warn level.
            kLogger
              .log(Level.INFO, 
                "Error while testing Outlook integration - Outlook is probably not installed", e);
        } catch (LibraryNotFoundException e) {
            // Unlike a COM failure, a missing native connector library is logged at warning level.
            kLogger.log(Level.WARNING, 
              "Failed to find Outlook integration native library", e);
        }
        // Reached only after one of the two caught exceptions, so the integration counts as
        // unavailable.
        return false;
    }    
    
    public void addAppointment(Appointment appointment, ICalendarAddCallback callback) {
        // The caller is not blocked; the outcome arrives later through the callback, invoked on
        // the new thread rather than the caller's.
        new AppointmentCreatorThread(appointment, callback).start();
    }

    private class AppointmentCreatorThread extends Thread {
        private Appointment itsAppointment;

        private ICalendarAddCallback itsCallback;

        public AppointmentCreatorThread(Appointment appointment, ICalendarAddCallback callback) {
            itsAppointment = appointment;
            itsCallback = callback;
        }

        @Override
        public void run() {
            // initialise variable to null outside try-catch to enable use of
            // finally
            // block to dispose of resources
            Outlook outlook = null;

            try {
                outlook = new Outlook();

                final OutlookAppointment outlookAppointment = new OutlookAppointment(outlook);

                // only copy across properties which have non-null values
                if (itsAppointment.getTitle() != null) {
                    outlookAppointment.setSubject(itsAppointment.getTitle());
                }
                if (itsAppointment.getLocation() != null) {
                    outlookAppointment.setLocation(itsAppointment.getLocation());
                }
                if (itsAppointment.getDescription() != null) {
                    outlookAppointment.setBody(itsAppointment.getDescription());
                }
                if (itsAppointment.getStartTime() != null) {
                    outlookAppointment.setStart(itsAppointment.getStartTime());
                }
                if (itsAppointment.getEndTime() != null) {
                    outlookAppointment.setEnd(itsAppointment.getEndTime());
                }

                // Every appointment is marked as a meeting, whatever the source appointment holds.
                outlookAppointment.setMeetingStatus(MeetingStatus.MEETING);
                outlookAppointment.display();

                // Success is reported only once display() has returned without throwing.
                notifyAddSuccess(itsCallback);
            } catch (ComponentObjectModelException e) {
                kLogger.log(Level.SEVERE, "Failed to add appointment to Outlook", e);
                notifyAddFailure(itsCallback);
            } catch (LibraryNotFoundException e) {
                kLogger.log(Level.SEVERE,
                        "Failed to load Outlook integration library a second time", e);
                notifyAddFailure(itsCallback);
            } finally {
                // The null check covers a failure inside new Outlook() itself, before anything has
                // been assigned to outlook.
                if (outlook != null) {
                    outlook.dispose();
                }
            }
        }
    }
}
