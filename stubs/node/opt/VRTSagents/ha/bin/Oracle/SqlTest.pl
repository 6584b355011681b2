#!/usr/bin/perl
# Stand-in for the node program /opt/VRTSagents/ha/bin/Oracle/SqlTest.pl (the detail-monitoring
# check): reads only its arguments,
#   wizres SID OWNER HOME PFILE USER PASS TABLE MONSCRIPT 0 ENVFILE ENCODING
# where empty values are missing. Arguments 6.. up to the first "0" must hold user, password
# and table. Never prints the password.
use strict; use warnings;
my $sid = $ARGV[1] // '';
my @v;
for my $a (@ARGV[5 .. $#ARGV]) { last if $a eq '0'; push @v, $a }
if (@v >= 3) {
    print "SqlTest: detail monitoring of SID $sid checked as user $v[0] on table $v[2]\n";
    exit 0;
}
print "SqlTest: detail monitoring of SID $sid: user, password or table is missing\n";
exit 1;
