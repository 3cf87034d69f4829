/*
 * Checks mail alerts from the SMTPAppender. The setup writes a log4j XML configuration to a
 * temporary file that points the appender at a GreenMail server on a free port. It then sets the
 * system property naming that file before any logger is created. The single test logs at several
 * levels and reads what GreenMail receives. Each subject has the originating id in brackets and
 * the level of the triggering event in place of {0}, and lower events sent earlier appear in the
 * body.
 */
package com.fenvolio.dm.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.FileWriter;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mail alerts from an SMTPAppender that the log4j file named by com.fenvolio.dm.log.config-file
 * sets up. Runs in a JVM of its own, so that the logger reads this file.
 */
public class MailAlertTest {
    private static GreenMail mail;

    @BeforeClass
    public static void configureFromFile() throws Exception {
        // A dynamic port avoids clashes, and the chosen port is written into the configuration.
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        File config = File.createTempFile("log", ".xml");
        FileWriter writer = new FileWriter(config);
        // The root logs at info and above to the mail appender only. The "%p %m%n" layout produces
        // body lines such as "INFO quiet".
        writer.write("<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">\n"
            + "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">\n"
            + " <appender name=\"mail\" class=\"com.fenvolio.dm.util.logging.SMTPAppender\">\n"
            + "  <param name=\"SMTPHost\" value=\"localhost\"/>\n"
            + "  <param name=\"SMTPPort\" value=\"" + mail.getSmtp().getPort() + "\"/>\n"
            + "  <param name=\"From\" value=\"dm@localhost\"/>\n"
            + "  <param name=\"To\" value=\"desk@localhost\"/>\n"
            + "  <param name=\"Subject\" value=\"Alert {0}\"/>\n"
            + "  <layout class=\"org.apache.log4j.PatternLayout\"><param name=\"ConversionPattern\" value=\"%p %m%n\"/></layout>\n"
            + " </appender>\n"
            + " <root><priority value=\"info\"/><appender-ref ref=\"mail\"/></root>\n"
            + "</log4j:configuration>\n");
        writer.close();
        // Must be set before the test's first Logger.getLogger call, so that the logger reads this
        // file.
        System.setProperty("com.fenvolio.dm.log.config-file", config.getPath());
    }

    @AfterClass
    public static void stopMail() {
        mail.stop();
    }

    private static MimeMessage[] waitForMails(int count) throws Exception {
        // Waits up to five seconds for the given number of mails, then returns every mail
        // received.
        assertTrue(mail.waitForIncomingEmail(5000, count));
        return mail.getReceivedMessages();
    }

    @Test
    public void alertSubjectCarriesOriginAndHighestLevel() throws Exception {
        Logger log = Logger.getLogger(MailAlertTest.class);
        // The originating id appears in brackets at the start of each subject.
        SMTPAppender.setOriginatingId("desk-1");

        // Only the fatal and the two error events send mail, three in all. The info and warn
        // events appear in the body of the first error mail.
        log.fatal("stopping");
        log.info("quiet");
        log.warn("slow feed");
        log.error("feed lost");
        try {
            // A null id is refused. The earlier id stays in force, as the third subject shows.
            SMTPAppender.setOriginatingId(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        log.error("feed lost again");

        MimeMessage[] mails = waitForMails(3);
        assertEquals("(desk-1) Alert FATAL", mails[0].getSubject());
        assertEquals("(desk-1) Alert ERROR", mails[1].getSubject());
        // The text body is the first part of a multipart message.
        String body = (String) ((javax.mail.Multipart) mails[1].getContent()).getBodyPart(0).getContent();
        assertTrue(body, body.contains("INFO quiet") && body.contains("WARN slow feed"));
        assertEquals("(desk-1) Alert ERROR", mails[2].getSubject());
    }
}
